/*
 * Lists audience levels for stories, each with a Short code and label.
 */
package com.tallavia.guitarmusic.core;

public enum StoryAge implements ValuedEnum {
	UNKNOW(Short.valueOf("0"),"而知"),YINIAN(Short.valueOf("1"),"一年级"), ERNIAN(Short.valueOf("2"),"二年级"),SANNIAN(Short.valueOf("3"),"三年级"),
	/**
	 * Codes are not contiguous: YOUER uses 10 and leaves 7 to 9 unused, so its ordinal() of 7
	 * differs from its val.
	 */
	SINIAN(Short.valueOf("4"),"四年级"), WUNIAN(Short.valueOf("5"),"五年级"),LIUNIAN(Short.valueOf("6"),"六年级"),YOUER(Short.valueOf("10"),"学龄前");
	public Short val;
	public String name;

	private StoryAge(Short val,String name) {
		this.val = val;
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
