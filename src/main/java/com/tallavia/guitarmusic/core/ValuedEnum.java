package com.tallavia.guitarmusic.core;

/**
 * An enum with a constant name and a code value.
 */
public interface ValuedEnum {

	String getEnumName();

	Object getValue();

}
