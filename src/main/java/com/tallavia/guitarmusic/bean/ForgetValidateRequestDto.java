package com.tallavia.guitarmusic.bean;

/**
 * Body of v1/user/forget/validate. No screen of the app fills it.
 */
public class ForgetValidateRequestDto {

}
