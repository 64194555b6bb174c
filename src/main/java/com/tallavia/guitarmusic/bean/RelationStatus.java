/*
 * Three relation states, each with a short code and a Chinese label; as a ValuedEnum it reports
 * the constant name and the code.
 */
package com.tallavia.guitarmusic.bean;

import com.tallavia.guitarmusic.core.ValuedEnum;

/**
 * The viewer's relation to a listed user.
 */
public enum RelationStatus implements ValuedEnum {
	CARE_BOTH((short)0, "互相关注"),
	CARE_HIM((short)1, "已关注"),
	CARE_ME((short)2, "关注我");
	public Short val;
	public String name;

	private RelationStatus(Short val, String name) {
		this.val = val;
		this.name = name;
	}

	@Override
	public String getEnumName() {
		// name() gives the constant name, such as CARE_HIM, not the label field.
		return name();
	}

	@Override
	public Object getValue() {
		return val;
	}

}
