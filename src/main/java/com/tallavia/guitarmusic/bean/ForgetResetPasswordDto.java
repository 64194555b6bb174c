package com.tallavia.guitarmusic.bean;

/**
 * Body of v1/user/forget/reset-password. No screen of the app fills it.
 */
public class ForgetResetPasswordDto {

}
