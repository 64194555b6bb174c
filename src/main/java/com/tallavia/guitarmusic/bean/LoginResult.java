package com.tallavia.guitarmusic.bean;

/**
 * Reply of the login calls: the session token and the logged-in user.
 */
public class LoginResult {

	public String token;

	public User user;

	public String getToken() {
		return token;
	}

	public User getUser() {
		return user;
	}
}
