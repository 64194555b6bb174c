/*
 * Carries one banner entry: cover image path, title, description, a link address, an optional
 * target id and a BannerType, through plain getters and setters that check nothing.
 */
package com.tallavia.guitarmusic.bean;

import com.tallavia.guitarmusic.core.BannerType;

public class Banner extends Identity {
	/**
	 * 封面
	 */
	public String imagePath ;
	
	/**
	 * 目标id
	 */
	public Long targetId;
	
	/**
	 * 描述
	 */
	public String description;
	
	/**
	 * 标题
	 */
	public String title;
	
	/**
	 * 连接地址
	 */
	public String href;
	
	/**
	 * Nothing in this class checks that type agrees with targetId or href, so any combination of
	 * the three can be set.
	 */
	public BannerType type;

	public String getDescription() {
		return description;
	}

	public String getHref() {
		return href;
	}

	public String getImagePath() {
		return imagePath;
	}

	public Long getTargetId() {
		return targetId;
	}

	public String getTitle() {
		return title;
	}

	public BannerType getType() {
		return type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(BannerType type) {
		this.type = type;
	}
}
