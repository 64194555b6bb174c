/*
 * Lists the targets a message can link to, each with a numeric code and label.
 */
package com.tallavia.guitarmusic.core;

/**
 * 跳转链接的类型
 * 0：不跳转
 * 1： 博客详情页面
 * 2：专辑详情页面
 * 3：用户详情页面
 * 4：故事
 */
public enum MessageLinkType implements ValuedEnum {

	NULL(0, "不跳转"),
		BLOG(1,"博客详情"),
		ALBUM(2,"专题详情"),
		USER(3,"用户详情"),
		STORY(4,"故事");

	public short val;
	public String name;

    MessageLinkType(int val, String name) {
        // The int argument is narrowed to short, and getValue returns it boxed as a Short.
        this.val = (short)val;
        this.name = name;
    }

	@Override
	public String getEnumName() {
		return this.name();
	}

	@Override
	public Object getValue() {
		return val;
	}

}
