/*
 * Holds a user profile as mutable public fields with matching getters and setters: contact
 * details, location, avatar sources, counters, level data and three relationship flags relative to
 * the viewer. The one computed member, getUserHeaderUrl, picks an avatar address. It prefers an
 * uploaded header path joined to a base URL from ConstantManager, then a QQ avatar URL, and
 * otherwise returns null. Boxed fields such as lng, lat, age, balance and the flags stay null
 * until set, while the int counters default to zero.
 */
package com.tallavia.guitarmusic.bean;

import android.text.TextUtils;

import com.tallavia.guitarmusic.core.Sex;
import com.tallavia.guitarmusic.core.UserStar;
import com.garvorio.base.util.ConstantManager;

import java.util.Date;

public class User extends Identity {


        public String name;

        public String phone;

        public String email;

        public Sex sex;

        public String city;

        public String header;

        public String company;

        public String description;

        /**
         * lng and lat are boxed Doubles, so a missing location is null rather than 0.0; unboxing
         * them without a check throws NullPointerException.
         */
        public Double lng;

        public Double lat;

        public String loginName;

        /**
         * java.util.Date is mutable, and the getter and setter pass the same object through
         * without copying it.
         */
        public Date loginTime;

        public String qqHeadUrl;

        public String qqNumber;

        /**
         * age and balance are boxed Integers and may be null, unlike the int counters below that
         * default to 0.
         */
        public Integer age;

        public String coverPath;

        public Integer balance;

        /**
         * experience, level and levelName are stored independently; nothing in this class derives
         * level from experience or keeps levelName in step.
         */
        public int experience;

        public int level;

        public String levelName;

        public int blogCount;

        public int albumCount;

        public int storyCount;

        public int appType;

        public int collectCount;

        public int careCount;

        public int fansCount;

        public int showCount;

        public int praiseCount;

        public int viewCount;

        /**
         * viewCountToday is a separate counter from viewCount; nothing here resets it or ties it
         * to viewCount.
         */
        public int viewCountToday;

        public UserStar star;

        public String weixinHeadUrl;

        /**
         * 是否为我关注的人
         */
        public Boolean isCared;
        /**
         * 是否为关注我的人
         */
        public Boolean isCaredMe;
        /**
         * 是否为自己
         */
        public Boolean isMine;

    /**
     * 获得用户头像的完整链接
     */
    public String getUserHeaderUrl(){

        // TextUtils.isEmpty treats both null and an empty string as empty, so a blank header falls
        // through to the QQ avatar. Otherwise the base URL and header are joined by plain
        // concatenation with no separator added, e.g. a base ending in a slash plus abc.jpg gives
        // that base followed directly by abc.jpg.
        if (!TextUtils.isEmpty(header)){
            return ConstantManager.getInstance().getQiniuFileBaseUrl() +header;
        }else if (!TextUtils.isEmpty(qqHeadUrl)){
           // qqHeadUrl is returned unchanged, without the base URL; weixinHeadUrl is not consulted
           // by this method.
           return qqHeadUrl;
        }
        // Null when both header and qqHeadUrl are null or empty, so callers loading an image must
        // handle a null URL.
        return null;

    }

    public Integer getAge() {
        return age;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public int getAppType() {
        return appType;
    }

    public Integer getBalance() {
        return balance;
    }

    public int getBlogCount() {
        return blogCount;
    }

    public int getCareCount() {
        return careCount;
    }

    /**
     * getCared and getIsCared both return the same isCared field, so either name reads the same
     * value, which is null until set.
     */
    public Boolean getCared() {
        return isCared;
    }

    /**
     * isCaredMe has only getCaredMe and setCaredMe, with no getIsCaredMe or setIsCaredMe
     * counterpart.
     */
    public Boolean getCaredMe() {
        return isCaredMe;
    }

    public String getCity() {
        return city;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public String getCompany() {
        return company;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public int getExperience() {
        return experience;
    }

    public int getFansCount() {
        return fansCount;
    }

    public String getHeader() {
        return header;
    }

    public Boolean getIsCared() {
        return isCared;
    }

    public Boolean getIsMine() {
        return isMine;
    }

    public Double getLat() {
        return lat;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public Double getLng() {
        return lng;
    }

    public String getLoginName() {
        return loginName;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    /**
     * getMine duplicates getIsMine; both read isMine.
     */
    public Boolean getMine() {
        return isMine;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public String getQqHeadUrl() {
        return qqHeadUrl;
    }

    public String getQqNumber() {
        return qqNumber;
    }

    public Sex getSex() {
        return sex;
    }

    public int getShowCount() {
        return showCount;
    }

    public UserStar getStar() {
        return star;
    }

    public int getStoryCount() {
        return storyCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getViewCountToday() {
        return viewCountToday;
    }

    public String getWeixinHeadUrl() {
        return weixinHeadUrl;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public void setBlogCount(int blogCount) {
        this.blogCount = blogCount;
    }

    public void setCareCount(int careCount) {
        this.careCount = careCount;
    }

    /**
     * setCared and setIsCared write the same isCared field, so whichever runs last wins.
     */
    public void setCared(Boolean cared) {
        isCared = cared;
    }

    public void setCaredMe(Boolean caredMe) {
        isCaredMe = caredMe;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setIsCared(Boolean isCared) {
        this.isCared = isCared;
    }

    public void setIsMine(Boolean isMine) {
        this.isMine = isMine;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * setMine and setIsMine both write isMine; a later call overwrites an earlier one.
     */
    public void setMine(Boolean mine) {
        isMine = mine;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setQqHeadUrl(String qqHeadUrl) {
        this.qqHeadUrl = qqHeadUrl;
    }

    public void setQqNumber(String qqNumber) {
        this.qqNumber = qqNumber;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setStar(UserStar star) {
        this.star = star;
    }

    public void setStoryCount(int storyCount) {
        this.storyCount = storyCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setViewCountToday(int viewCountToday) {
        this.viewCountToday = viewCountToday;
    }

    public void setWeixinHeadUrl(String weixinHeadUrl) {
        this.weixinHeadUrl = weixinHeadUrl;
    }
}
