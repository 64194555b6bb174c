package com.tallavia.guitarmusic.bean;

/**
 * Reply of v1/user/forget/validate. No screen of the app fills it.
 */
public class ForgetValidateReturnDto {

}
