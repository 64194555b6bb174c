package com.tallavia.guitarmusic.bean;

/**
 * Body of v1/user/login-qq. No screen of the app fills it.
 */
public class QQLoginDto {

}
