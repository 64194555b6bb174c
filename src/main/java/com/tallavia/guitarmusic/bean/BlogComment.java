/*
 * Holds one comment on a post: the post and author ids, the author object, creation date, praise
 * data, the reply target and the nested replies. A comment points at other comments in two ways:
 * by id through toCommentId and replyCommentId, and by object through replyComment and
 * childCommentList. Nothing here keeps the ids and the objects in step.
 */
package com.tallavia.guitarmusic.bean;

import java.util.Date;
import java.util.List;

public class BlogComment extends Identity { 
	public Long toCommentId; //楼层id
	
	public Long blogId;
	
	public Long userId;
	
	public Date createDate;
	
	/**
	 * Boxed, so it can be null, while praised is a primitive that defaults to false.
	 */
	public Integer praiseCount;
	
	/**
	 * Holds a user id, not a User object, unlike the user field.
	 */
	public Long replyUser;
	
	public Long replyCommentId;		// 回复谁的评论
	
	public Integer replyCount;			// 回复数
	
	public List<BlogItem> items;
	
	public boolean praised;
	
	public User user;
	
	/**
	 * Can chain, since the referenced comment may carry its own replyComment and childCommentList;
	 * a recursive walk has to stop on null.
	 */
	public BlogComment replyComment;	// 回复的评论
	
	public List<BlogComment> childCommentList;	// 楼中楼的评论

	public Long getBlogId() {
		return blogId;
	}

	public List<BlogComment> getChildCommentList() {
		return childCommentList;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public List<BlogItem> getItems() {
		return items;
	}

	public Integer getPraiseCount() {
		return praiseCount;
	}

	public BlogComment getReplyComment() {
		return replyComment;
	}

	public Long getReplyCommentId() {
		return replyCommentId;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public Long getReplyUser() {
		return replyUser;
	}

	public Long getToCommentId() {
		return toCommentId;
	}

	public User getUser() {
		return user;
	}

	public Long getUserId() {
		return userId;
	}

	public boolean isPraised() {
		return praised;
	}

	public void setBlogId(Long blogId) {
		this.blogId = blogId;
	}

	public void setChildCommentList(List<BlogComment> childCommentList) {
		this.childCommentList = childCommentList;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setItems(List<BlogItem> items) {
		this.items = items;
	}

	public void setPraiseCount(Integer praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setPraised(boolean praised) {
		this.praised = praised;
	}

	public void setReplyComment(BlogComment replyComment) {
		this.replyComment = replyComment;
	}

	public void setReplyCommentId(Long replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}

	public void setReplyUser(Long replyUser) {
		this.replyUser = replyUser;
	}

	public void setToCommentId(Long toCommentId) {
		this.toCommentId = toCommentId;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
