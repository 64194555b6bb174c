/*
 * Login name and password, each set separately; the test login helper fills both.
 */
package com.tallavia.guitarmusic.bean;

/**
 * Body of v1/user/login and v1/user/register.
 */
public class LoginDto {

	public String loginName;

	public String password;

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
