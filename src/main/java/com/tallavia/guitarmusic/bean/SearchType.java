/*
 * Lists the search categories, each with a short code and a display label, and exposes them
 * through ValuedEnum.
 */
package com.tallavia.guitarmusic.bean;

import com.tallavia.guitarmusic.core.ValuedEnum;

public enum SearchType implements ValuedEnum {
	/**
	 * 故事
	 */
	STORY((short)0, "故事"),
	
	/**
	 * 故事专辑
	 */	
	STORY_ALBUM((short)1, "故事专辑"),
	/**
	 * 宝贝秀
	 */	
	SHOW((short)2, "宝贝秀"),
	/**
	 * 用户
	 */	
	USER((short)3, "用户"),;
	public String name;
	public Short val;
	private SearchType(Short val, String name){
		this.name = name;
		this.val = val;
	}
	
	/**
	 * Calls name(), so STORY gives "STORY", not the label held in the field called name.
	 */
	@Override
	public String getEnumName() {
		return name();
	}

	@Override
	public Object getValue() {
		return val;
	}

}
