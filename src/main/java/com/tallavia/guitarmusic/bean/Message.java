/*
 * Holds one message for a user: title, content, optional image, sender and owner ids, an icon id,
 * creation time, read state, and a link made of linkId and linkType. Fields are public, and every
 * accessor only reads or writes one of them.
 */
package com.tallavia.guitarmusic.bean;

import com.tallavia.guitarmusic.core.MessageLinkType;

import java.util.Date;

public class Message extends Identity {
	public String content;
	public String image;
	
	public Long sendUserId;
	public String title;	
	/**
	 * Stored as an id, not as an image path like the image field.
	 */
	public Long iconId;
	public Date createDate;
	/**
	 * Boxed Boolean with accessors getRead and setRead; it may be null as well as true or false,
	 * and unboxing a null throws.
	 */
	public Boolean isRead;
	public Long linkId;			//跳转id
	public MessageLinkType linkType;	//跳转类型
	public Long userId;		//隶属于谁
	
	public String getContent() {
		return content;
	}
	
	public Date getCreateDate() {
		return createDate;
	}

	public Long getIconId() {
		return iconId;
	}

	public String getImage() {
		return image;
	}

	public Long getLinkId() {
		return linkId;
	}

	public MessageLinkType getLinkType() {
		return linkType;
	}

	public Boolean getRead() {
		return isRead;
	}

	public Long getSendUserId() {
		return sendUserId;
	}

	public String getTitle() {
		return title;
	}

	public Long getUserId() {
		return userId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setIconId(Long iconId) {
		this.iconId = iconId;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLinkId(Long linkId) {
		this.linkId = linkId;
	}

	public void setLinkType(MessageLinkType linkType) {
		this.linkType = linkType;
	}

	public void setRead(Boolean isRead) {
		this.isRead = isRead;
	}

	public void setSendUserId(Long sendUserId) {
		this.sendUserId = sendUserId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

}
