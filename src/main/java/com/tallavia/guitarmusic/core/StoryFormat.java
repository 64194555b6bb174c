/*
 * Lists story media formats with Short codes 0 to 3 in declaration order, so each constant's
 * ordinal() equals its val.
 */
package com.tallavia.guitarmusic.core;

public enum StoryFormat implements ValuedEnum {
	AUDIO(Short.valueOf("0"), "音频"),VIDEO(Short.valueOf("1"),"视频"),TXT(Short.valueOf("2"), "文本"),
	HUIBEN(Short.valueOf("3"), "绘本");
	public Short val;
	public String name;

	private StoryFormat(Short val,String name) {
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
