/*
 * Enumerates post categories, each with a Short code from 0 to 4 and a display label.
 */
package com.tallavia.guitarmusic.core;

import java.io.Serializable;

public enum BlogType implements ValuedEnum, Serializable {

	OTHER(Short.valueOf("0"), "其他"),
	STORY(Short.valueOf("1"),"故事"),
	TALENT(Short.valueOf("2"), "才艺展示"),
	GROW(Short.valueOf("3"),"成长点滴"),
	QUESTION(Short.valueOf("4"),"提问");

	public Short val;
	public String name;

    BlogType(Short val, String name) {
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

	/**
	 * getName returns the label, while getEnumName returns the identifier, for example STORY.
	 */
	public String getName() {
		return name;
	}

}
