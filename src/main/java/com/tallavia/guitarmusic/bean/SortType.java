/*
 * Two sort orders, newest and hottest, with codes 0 and 1 and labels.
 */
package com.tallavia.guitarmusic.bean;

import com.tallavia.guitarmusic.core.ValuedEnum;

/**
 * 排序方式
 */
public enum SortType implements ValuedEnum {
	NEW((short)0, "最新"),
	HOT((short)1, "最热");
	public Short val;
	public String name;

	private SortType(Short val, String name) {
		this.val = val;
		this.name = name;
	}

	@Override
	public String getEnumName() {
		// Gives NEW or HOT, not the Chinese label.
		return name();
	}

	@Override
	public Object getValue() {
		return val;
	}

}
