/*
 * Lists talent categories with Short codes 0 to 6 and labels; getEnumName gives the identifier
 * such as WUDAO, and getValue gives the code.
 */
package com.tallavia.guitarmusic.core;

public enum TalentType implements ValuedEnum {
	OTHER(Short.valueOf("0"),"其他"),WUDAO(Short.valueOf("1"),"舞蹈"), CHANGGE(Short.valueOf("2"),"唱歌"),
	HUIHUA(Short.valueOf("3"),"绘画"),YUEQI(Short.valueOf("4"),"乐器"), SHUFA(Short.valueOf("5"),"书法"),
	YUNDONG(Short.valueOf("6"),"运动");
	public Short val;
	public String name;

	private TalentType(Short val,String name) {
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
