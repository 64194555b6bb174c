/*
 * A blog collect: the blog id is set, the blog is read back.
 */
package com.tallavia.guitarmusic.bean;

/**
 * 博客收藏
 */
public class BlogCollect extends Identity {

	public Long blogId;

	public Blog blog;

	public Blog getBlog() {
		return blog;
	}

	public void setBlogId(Long blogId) {
		this.blogId = blogId;
	}
}
