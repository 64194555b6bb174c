/*
 * Groups what a home screen shows: banners, zones of posts, tab topics, default play stories, a
 * tab mode and hot search keywords.
 */
package com.tallavia.guitarmusic.bean;

import java.util.ArrayList;
import java.util.List;

public class HomePageData {

	public List<Banner> banners;
	/**
	 * Only zones starts as an empty list, so getZones is non-null until setZones(null) is called;
	 * the other lists stay null until set.
	 */
	public List<HomePageZone> zones = new ArrayList<>();
	public List<TabTopic> tabTopics;
	public List<Blog> defaultPlayStories;
	/**
	 * Primitive, so it reads 0 until set.
	 */
	public int tabMode;
	public List<String> hotKeywords;
	
	public List<Banner> getBanners() {
		return banners;
	}
	public void setBanners(List<Banner> banners) {
		this.banners = banners;
	}
	public List<HomePageZone> getZones() {
		return zones;
	}
	public void setZones(List<HomePageZone> zones) {
		this.zones = zones;
	}
	public List<TabTopic> getTabTopics() {
		return tabTopics;
	}
	public void setTabTopics(List<TabTopic> tabTopics) {
		this.tabTopics = tabTopics;
	}
	public List<Blog> getDefaultPlayStories() {
		return defaultPlayStories;
	}
	public void setDefaultPlayStories(List<Blog> defaultPlayStories) {
		this.defaultPlayStories = defaultPlayStories;
	}
	public int getTabMode() {
		return tabMode;
	}
	public void setTabMode(int tabMode) {
		this.tabMode = tabMode;
	}
	public List<String> getHotKeywords() {
		return hotKeywords;
	}
	public void setHotKeywords(List<String> hotKeywords) {
		this.hotKeywords = hotKeywords;
	}
}
