package com.tallavia.guitarmusic.bean;

import com.tallavia.guitarmusic.core.ValuedEnum;

/**
 * 关系类型: sent as its constant name in the relationType query of v1/sociality/list.
 */
public enum RelationType implements ValuedEnum {
	CARE((short)0, "关注"),
	FANS((short)1, "粉丝");
	public Short val;
	public String name;

	private RelationType(Short val, String name) {
		this.val = val;
		this.name = name;
	}

	@Override
	public String getEnumName() {
		return name();
	}

	@Override
	public Object getValue() {
		return val;
	}

}
