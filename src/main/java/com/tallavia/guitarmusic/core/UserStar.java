package com.tallavia.guitarmusic.core;

/**
 * 用户星级. No code names a value; an unknown name from the server reads as null.
 */
public enum UserStar {

}
