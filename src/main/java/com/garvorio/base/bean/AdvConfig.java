/*
 * Holds one integer setting with a default of 10, read through a getter.
 */
package com.garvorio.base.bean;

/**
 * 广告配置
 */
public class AdvConfig {

    /**
     * 从后台回到前台时，离开超过这个秒数才展示广告
     */
    public int backToFrontAdvTime = 10;

    public int getBackToFrontAdvTime() {
        return backToFrontAdvTime;
    }
}
