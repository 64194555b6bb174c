/*
 * Describes one home-screen section: a title, the posts it holds, a column count and a flag for
 * story-style items.
 */
package com.tallavia.guitarmusic.bean;

import java.util.List;

public class HomePageZone {

	/**
	 * Primitive int, so an unset count reads 0; nothing here rejects zero or negative values.
	 */
	public int columnCount;
	public List<Blog> stories;
	public String title;
	public boolean isStoryItem;
	
	public int getColumnCount() {
		return columnCount;
	}
	public List<Blog> getStories() {
		return stories;
	}
	public String getTitle() {
		return title;
	}
	public boolean isStoryItem() {
		return isStoryItem;
	}
	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}
	public void setStories(List<Blog> stories) {
		this.stories = stories;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setStoryItem(boolean isStoryItem) {
		this.isStoryItem = isStoryItem;
	}
}
