package com.tallavia.guitarmusic.core;

import java.io.Serializable;

/**
 * Lists story categories, each with a Short code and label, readable through getValue, getEnumName
 * and getName.
 */
public enum StoryType implements ValuedEnum, Serializable {
	TONGHUA(Short.valueOf("1"),"童话故事"),
	YUYAN(Short.valueOf("2"), "寓言故事"),
	SHENHUA(Short.valueOf("3"),"神话故事"),
	CHENGYU(Short.valueOf("4"),"成语故事"),
	LISHI(Short.valueOf("5"), "历史故事"),
	BAIKE(Short.valueOf("6"), "生活百科"),
	/**
	 * Declaration order does not follow the codes: RENWU (11) sits before GUOXUE (7) and OTHER (0)
	 * comes last, so ordinal() cannot stand in for val.
	 */
	RENWU(Short.valueOf("11"),"名人故事"),
	GUOXUE(Short.valueOf("7"), "国学"),
	SHIGE(Short.valueOf("8"), "诗歌"),
	ERGE(Short.valueOf("9"), "儿歌"),
	YINYUE(Short.valueOf("10"), "音乐"),
	OTHER(Short.valueOf("0"),"其他");
	public Short val;
	public String name;

	private StoryType(Short val,String name) {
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

	public String getName(){
		return name;
	}

}
