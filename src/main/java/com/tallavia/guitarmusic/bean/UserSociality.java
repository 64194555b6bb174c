/*
 * Records one relationship from the user in userId to the user in relationUserId, with its type,
 * status, and creation and update times; relationUser can carry the full profile of the other
 * side.
 */
package com.tallavia.guitarmusic.bean;

import java.util.Date;

/**
 * 用户关系表
 */
public class UserSociality extends Identity {

    /**
     * 创建时间
     */
    public Date createDate;
    /**
     * 更新时间
     */
    public Date updateDate;

    /**
     * userId and relationUserId are boxed Longs, null until set.
     */
    public Long userId;

    public Long relationUserId;
    /**
     * relationUser and relationUserId are set separately; nothing here checks that relationUser's
     * data matches relationUserId.
     */
    public User relationUser;

    public RelationType relationType;
    public RelationStatus relationStatus;

    public Date getCreateDate() {
        return createDate;
    }

    public RelationStatus getRelationStatus() {
        return relationStatus;
    }

    public RelationType getRelationType() {
        return relationType;
    }

    public User getRelationUser() {
        return relationUser;
    }

    public Long getRelationUserId() {
        return relationUserId;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public Long getUserId() {
        return userId;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setRelationStatus(RelationStatus relationStatus) {
        this.relationStatus = relationStatus;
    }

    public void setRelationType(RelationType relationType) {
        this.relationType = relationType;
    }

    public void setRelationUser(User relationUser) {
        this.relationUser = relationUser;
    }

    public void setRelationUserId(Long relationUserId) {
        this.relationUserId = relationUserId;
    }

    /**
     * setUpdateDate does not touch createDate, and no setter updates updateDate automatically.
     */
    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
