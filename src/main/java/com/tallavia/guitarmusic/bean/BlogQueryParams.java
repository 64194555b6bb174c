/*
 * Bundles the filters for a post query: album flag, user and album ids, search and sort modes, a
 * keyword, arrays of type classifications, tab and collection selectors, and flags for history,
 * logging and hiding the forum entry. It implements Serializable, so a whole query can be put into
 * an Intent or Bundle extra and read back. The class only stores values; it checks no field and
 * applies no defaults.
 */
package com.tallavia.guitarmusic.bean;

import com.tallavia.guitarmusic.core.BlogType;
import com.tallavia.guitarmusic.core.StoryFormat;
import com.tallavia.guitarmusic.core.StoryType;
import com.tallavia.guitarmusic.core.TalentType;

import java.io.Serializable;

public class BlogQueryParams implements Serializable {
	
	/**
	 * Every field is public, so it can be set directly as well as through the setters.
	 */
	public Boolean isAlbum;
	public Long userId;
	public Long albumId;
	public SearchType searchType;
	public SortType sortType;
	public String keyword;
	/**
	 * The array setters keep the caller's array and the getters return that same array, so
	 * changing its elements later changes the query too.
	 */
	public BlogType[] blogType;
	public StoryFormat[] storyFormat;
	public TalentType[] talentType;
	public StoryType[] storyType;
	/**
	 * Integer and Boolean wrappers let each of these stay null as well as hold a value.
	 */
	public Integer tabTopicType;
	public Integer userCollectType;
	public Boolean userHistory;	//获取用户历史

	public Boolean recordLog;
	
	/**
	 * 隐藏社区
	 */
	public Boolean hideForum;

	/**
	 * Named getAlbum and setAlbum for the isAlbum field.
	 */
	public Boolean getAlbum() {
		return isAlbum;
	}

	public Long getAlbumId() {
		return albumId;
	}

	public BlogType[] getBlogType() {
		return blogType;
	}

	public Boolean getHideForum() {
		return hideForum;
	}

	public String getKeyword() {
		return keyword;
	}

	public Boolean getRecordLog() {
		return recordLog;
	}

	public SearchType getSearchType() {
		return searchType;
	}

	public SortType getSortType() {
		return sortType;
	}

	public StoryFormat[] getStoryFormat() {
		return storyFormat;
	}

	public StoryType[] getStoryType() {
		return storyType;
	}

	public Integer getTabTopicType() {
		return tabTopicType;
	}

	public TalentType[] getTalentType() {
		return talentType;
	}

	public Integer getUserCollectType() {
		return userCollectType;
	}

	public Boolean getUserHistory() {
		return userHistory;
	}

	public Long getUserId() {
		return userId;
	}

	public void setAlbum(Boolean isAlbum) {
		this.isAlbum = isAlbum;
	}

	public void setAlbumId(Long albumId) {
		this.albumId = albumId;
	}

	public void setBlogType(BlogType[] blogType) {
		this.blogType = blogType;
	}

	public void setHideForum(Boolean hideForum) {
		this.hideForum = hideForum;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setRecordLog(Boolean recordLog) {
		this.recordLog = recordLog;
	}

	public void setSearchType(SearchType searchType) {
		this.searchType = searchType;
	}

	public void setSortType(SortType sortType) {
		this.sortType = sortType;
	}

	public void setStoryFormat(StoryFormat[] storyFormat) {
		this.storyFormat = storyFormat;
	}

	public void setStoryType(StoryType[] storyType) {
		this.storyType = storyType;
	}

	public void setTabTopicType(Integer tabTopicType) {
		this.tabTopicType = tabTopicType;
	}

	public void setTalentType(TalentType[] talentType) {
		this.talentType = talentType;
	}

	public void setUserCollectType(Integer userCollectType) {
		this.userCollectType = userCollectType;
	}

	public void setUserHistory(Boolean userHistory) {
		this.userHistory = userHistory;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
