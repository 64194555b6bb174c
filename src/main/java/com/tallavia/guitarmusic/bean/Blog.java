/*
 * Holds one post record: counters, dates, enum classifications, the author, an optional parent
 * album that is itself a Blog, and content both as BlogItem lists and as JSON strings. Nearly
 * every member is a plain getter or setter. The one piece of logic, getCoverAvailable, picks a
 * cover by falling back across the cover field, the outline and item lists, and the album. No
 * method converts between the JSON strings and the lists, so each pair is set and read on its own.
 */
package com.tallavia.guitarmusic.bean;

import android.text.TextUtils;

import com.tallavia.guitarmusic.core.BlogType;
import com.tallavia.guitarmusic.core.StoryAge;
import com.tallavia.guitarmusic.core.StoryFormat;
import com.tallavia.guitarmusic.core.StoryType;
import com.tallavia.guitarmusic.core.TalentType;

import java.util.Date;
import java.util.List;

public class Blog extends Identity {
	/**
	 * Kept apart from outline: setOutlineJson does not fill outline and setOutline does not write
	 * back here, so the two can disagree; the same holds for itemsJson and items.
	 */
	public String outlineJson;

	public String itemsJson;
	
	/**
	 * Primitive, so an unset order reads as 0 rather than null.
	 */
	public long recommendOrder;
	
	/**
	 * The int counters here and below default to 0 until set.
	 */
	public int praiseCount;
	
	public int commentCount;
	
	/**
	 * userId and user are independent; setting one does not fill the other.
	 */
	public Long userId;
	
	public User user;
	
	/**
	 * A Blog of its own; getCoverAvailable reads only this album's cover field, not the album's
	 * own fallbacks, so the search goes one level deep.
	 */
	public Blog album;
	
	public int score;
	
	public Date updateDate;

	public Date createDate;
	
	/**
	 * Boxed Boolean, so it can be null as well as true or false, and unboxing a null throws a
	 * NullPointerException.
	 */
	public Boolean isPraised;
	
	public String source;		// 来源
	
	public List<BlogItem> items;
	public List<BlogItem> outline;

	public String title;
	
	/**
	 * No code here derives durationStr from duration; both are stored exactly as given.
	 */
	public Long duration;
	
	public String durationStr;
	
	public String content;		//内容
	
	public String cover;		//封面
	
	public String sourceUrl;	//原贴地址
	
	public String audio;
	
	public String video;

	/**
	 * Read through getCollected and written through setCollected, which drop the is prefix;
	 * isPraised and isRecommend follow the same naming.
	 */
	public Boolean isCollected;	//访问者是否收藏
	
	public int collectCount;
	
	public Boolean isRecommend;
	
	public StoryFormat storyFormat;
	
	public StoryType storyType;
	
	public TalentType talentType;
	
	public BlogType type;
	
	/**
	 * Three separate counters; this class never sums, copies or resets them.
	 */
	public int downloadCount;
	
	public int downloadCountWeek;
	
	public int downloadCountMonth;
	
	public Date commentDate;
	
	public int childCount;
	
	/**
	 * Stored apart from album, just as userId is from user.
	 */
	public Long albumId;
	
	public Boolean beAlbum;
	
	public Boolean hasRich;
	
	public String richText;
	
	public int viewCount;
	
	public String childrenJson;
	
	public Boolean hasText;
	
	/**
	 * Integer rather than int, so it can be null until set.
	 */
	public Integer itemType;
	
	public StoryAge age;
	
	/**
	 * 隐藏社区入口
	 */
	public Boolean hideForum;
	
	public StoryAge getAge() {
		return age;
	}
	
	public Blog getAlbum() {
		return album;
	}

	public Long getAlbumId() {
		return albumId;
	}

	public String getAudio() {
		return audio;
	}
	
	public Boolean getBeAlbum() {
		return beAlbum;
	}

	public int getChildCount() {
		return childCount;
	}

	public String getChildrenJson() {
		return childrenJson;
	}

	public int getCollectCount() {
		return collectCount;
	}
	
	public Boolean getCollected() {
		return isCollected;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public Date getCommentDate() {
		return commentDate;
	}
	
	public String getContent() {
		return content;
	}

	public String getCover() {
		return cover;
	}
	
	// Falls back to the first image item of the outline, then of the items, then to the album cover
	public String getCoverAvailable(){
		// TextUtils.isEmpty treats null and an empty string alike, so a cover of "" falls through
		// to the outline search.
		if(!TextUtils.isEmpty(cover)){
			return cover;
		}
		// outline is searched before items, so a match in outline wins over any match in items. A
		// null outline is skipped like a null items list.
		if(getOutline() != null && getOutline().size() > 0){
			// Returns the c of the first item whose t is 1 even when that c is null or empty, and
			// then the items list and the album are never consulted. Example: cover null, outline
			// [t=0, t=1 c="a.jpg"] returns "a.jpg".
			for(BlogItem item : outline){
				if(item.getT() == 1){
					return item.getC();
				}
			}
		}
		// Reached only when no outline item has t equal to 1, including when outline is null or
		// empty.
		if(items != null && items.size() > 0){
			for(BlogItem item : items){
				if(1 == item.getT()){
					return item.getC();
				}
			}
		}
		// Unlike the item branches, an empty album cover is skipped here, so the method returns
		// null rather than an empty string.
		if(album != null && !TextUtils.isEmpty(album.getCover())){
			return album.getCover();
		}
		// Null when every source is missing; no placeholder is supplied.
		return null;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public int getDownloadCountMonth() {
		return downloadCountMonth;
	}

	public int getDownloadCountWeek() {
		return downloadCountWeek;
	}

	public Long getDuration() {
		return duration;
	}

	public String getDurationStr() {
		return durationStr;
	}

	public Boolean getHasRich() {
		return hasRich;
	}

	public Boolean getHasText() {
		return hasText;
	}

	public Boolean getHideForum() {
		return hideForum;
	}

	public Integer getItemType() {
		return itemType;
	}

	public List<BlogItem> getItems() {
		return items;
	}

	public String getItemsJson() {
		return itemsJson;
	}

	public List<BlogItem> getOutline() {
		return outline;
	}

	public String getOutlineJson() {
		return outlineJson;
	}

	public int getPraiseCount() {
		return praiseCount;
	}
	
	public Boolean getPraised() {
		return isPraised;
	}

	public Boolean getRecommend() {
		return isRecommend;
	}

	public long getRecommendOrder() {
		return recommendOrder;
	}

	public String getRichText() {
		return richText;
	}

	public int getScore() {
		return score;
	}

	public String getSource() {
		return source;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public StoryFormat getStoryFormat() {
		return storyFormat;
	}

	public StoryType getStoryType() {
		return storyType;
	}
	
	public TalentType getTalentType() {
		return talentType;
	}

	public String getTitle() {
		return title;
	}

	public BlogType getType() {
		return type;
	}
	
	public Date getUpdateDate() {
		return updateDate;
	}

	public User getUser() {
		return user;
	}

	public Long getUserId() {
		return userId;
	}

	public String getVideo() {
		return video;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setAge(StoryAge age) {
		this.age = age;
	}

	public void setAlbum(Blog album) {
		this.album = album;
	}

	public void setAlbumId(Long albumId) {
		this.albumId = albumId;
	}
	
	public void setAudio(String audio) {
		this.audio = audio;
	}
	
	public void setBeAlbum(Boolean beAlbum) {
		this.beAlbum = beAlbum;
	}
	
	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public void setChildrenJson(String childrenJson) {
		this.childrenJson = childrenJson;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public void setCollected(Boolean isCollected) {
		this.isCollected = isCollected;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setCommentDate(Date commentDate) {
		this.commentDate = commentDate;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
	
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}
	
	public void setDownloadCountMonth(int downloadCountMonth) {
		this.downloadCountMonth = downloadCountMonth;
	}
	
	public void setDownloadCountWeek(int downloadCountWeek) {
		this.downloadCountWeek = downloadCountWeek;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public void setDurationStr(String durationStr) {
		this.durationStr = durationStr;
	}

	public void setHasRich(Boolean hasRich) {
		this.hasRich = hasRich;
	}

	public void setHasText(Boolean hasText) {
		this.hasText = hasText;
	}

	public void setHideForum(Boolean hideForum) {
		this.hideForum = hideForum;
	}

	public void setItemType(Integer itemType) {
		this.itemType = itemType;
	}

	public void setItems(List<BlogItem> items) {
		this.items = items;
	}

	public void setItemsJson(String itemsJson) {
		this.itemsJson = itemsJson;
	}

	public void setOutline(List<BlogItem> outline) {
		this.outline = outline;
	}

	public void setOutlineJson(String outlineJson) {
		this.outlineJson = outlineJson;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setPraised(Boolean isPraised) {
		this.isPraised = isPraised;
	}

	public void setRecommend(Boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public void setRecommendOrder(long recommendOrder) {
		this.recommendOrder = recommendOrder;
	}

	public void setRichText(String richText) {
		this.richText = richText;
	}

	public void setScore(int score) {
		this.score = score;
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public void setStoryFormat(StoryFormat storyFormat) {
		this.storyFormat = storyFormat;
	}

	public void setStoryType(StoryType storyType) {
		this.storyType = storyType;
	}
	
	public void setTalentType(TalentType talentType) {
		this.talentType = talentType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(BlogType type) {
		this.type = type;
	}
	
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
	
	public void setVideo(String video) {
		this.video = video;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
}
