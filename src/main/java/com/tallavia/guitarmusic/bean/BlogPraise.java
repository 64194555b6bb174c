/*
 * A blog praise: only the blog id is set; the praising user, their id and the date are only read.
 */
package com.tallavia.guitarmusic.bean;

import java.util.Date;

/**
 * 博客点赞
 */
public class BlogPraise extends Identity {

	public Long blogId;

	public Long userId;

	public User user;

	public Date createDate;

	public Long getUserId() {
		return userId;
	}

	public User getUser() {
		return user;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setBlogId(Long blogId) {
		this.blogId = blogId;
	}
}
