/*
 * Plain data holder for one tab category: a title, a numeric type, a display style, a popularity
 * count and whether viewing needs login, each reachable as a public field or through its getter
 * and setter.
 */
package com.tallavia.guitarmusic.bean;

/**
 * 谱子分类
 */

public  class TabTopic {


    public static final  int STYLE_COMMON = 0 ;//普通样式
    public static final  int STYLE_BRIEF = 1 ;//简要样式
    public static final  int STYLE_DOUBLE_COLUMN = 2 ;// 两列样式  Double-column

    /**
     *  类型名称
     */
    public String title;
    /**
     * 类型
     */
    public int type;
    /**
     * 样式
     */
    public int style;
    /**
     * 是否需要登录
     */
    public Boolean needLogin = false;

    /**
     * needLogin is a boxed Boolean that starts as false; passing null to setNeedLogin makes this
     * getter return null.
     */
    public Boolean getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(Boolean needLogin) {
        this.needLogin = needLogin;
    }

    public int getStyle() {
        return style;
    }

    /**
     * The value is not checked against the STYLE_ constants, so any int is stored.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 热门指数
     */
    public int hotCount ;

    public int getHotCount() {
        return hotCount;
    }

    public void setHotCount(int hotCount) {
        this.hotCount = hotCount;
    }
}
