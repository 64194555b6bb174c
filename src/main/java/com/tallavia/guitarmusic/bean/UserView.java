/*
 * One homepage visit: the visiting user and the visit time, both only read.
 */
package com.tallavia.guitarmusic.bean;

import java.util.Date;

/**
 * 主页访问记录: who visited and when.
 */
public class UserView extends Identity {

	public User user;

	public Date createDate;

	public User getUser() {
		return user;
	}

	public Date getCreateDate() {
		return createDate;
	}
}
