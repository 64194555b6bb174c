/*
 * Enumerates banner targets, each pairing a Short code with a Chinese label.
 */
package com.tallavia.guitarmusic.core;

/**
 * 轮播类型
 */
public enum BannerType implements ValuedEnum {

	BLOG(Short.valueOf("0"),"帖子详情"),ALBUM(Short.valueOf("1"),"专辑"),LINK(Short.valueOf("2"),"链接"),
	STORY(Short.valueOf("3"),"故事");
	public Short val;
	public String name;

	private BannerType(Short val,String name) {
		this.val = val;
		this.name = name;
	}

	@Override
	public String getEnumName() {
		// Returns the constant identifier such as BLOG, not the label held in the name field.
		return this.name();
	}

	@Override
	public Object getValue() {
		return val;
	}

}
