/*
 * Holds the Qiniu upload token, read through getToken.
 */
package com.tallavia.guitarmusic.api;

/**
 * 七牛上传token
 */
public class QiniuToken {

	public String token;

	public String getToken() {
		return token;
	}
}
