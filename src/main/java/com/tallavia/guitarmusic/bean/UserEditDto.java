package com.tallavia.guitarmusic.bean;

/**
 * Body of the profile edit (PUT v1/user/mine). No screen of the app fills it.
 */
public class UserEditDto {

}
