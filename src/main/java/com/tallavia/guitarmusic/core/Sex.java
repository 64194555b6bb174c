package com.tallavia.guitarmusic.core;

/**
 * 性别. No code names a value; an unknown name from the server reads as null.
 */
public enum Sex {

}
