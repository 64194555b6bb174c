package com.tallavia.guitarmusic.bean;

/**
 * Body of the two captcha SMS calls. No screen of the app fills it.
 */
public class SendCaptchaDto {

}
