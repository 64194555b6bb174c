/*
 * Stores one user's message notification switches, keyed by userId, as boxed Booleans exposed
 * through public fields and getters and setters.
 */
package com.tallavia.guitarmusic.bean;

public class UserSetting extends Identity {

    /**
     * userId is a boxed Long, null until set.
     */
    public Long userId;

    /**
     * 消息提示设置
     */
    public Boolean messageCareOn;
    /**
     * Each switch is a Boolean rather than boolean, so it has three states: true, false, and null
     * when never set. Unboxing a null one in an if statement throws NullPointerException.
     */
    public Boolean messagePraiseOn;
    public Boolean messageCommentOn;
    public Boolean messageAtMeOn;
    public Boolean messageCareBlogOn;

    public Boolean getMessageAtMeOn() {
        return messageAtMeOn;
    }

    public Boolean getMessageCareBlogOn() {
        return messageCareBlogOn;
    }

    public Boolean getMessageCareOn() {
        return messageCareOn;
    }

    public Boolean getMessageCommentOn() {
        return messageCommentOn;
    }

    public Boolean getMessagePraiseOn() {
        return messagePraiseOn;
    }

    public Long getUserId() {
        return userId;
    }

    /**
     * Setters accept null, which returns that switch to the unset state.
     */
    public void setMessageAtMeOn(Boolean messageAtMeOn) {
        this.messageAtMeOn = messageAtMeOn;
    }

    public void setMessageCareBlogOn(Boolean messageCareBlogOn) {
        this.messageCareBlogOn = messageCareBlogOn;
    }

    public void setMessageCareOn(Boolean messageCareOn) {
        this.messageCareOn = messageCareOn;
    }

    public void setMessageCommentOn(Boolean messageCommentOn) {
        this.messageCommentOn = messageCommentOn;
    }

    public void setMessagePraiseOn(Boolean messagePraiseOn) {
        this.messagePraiseOn = messagePraiseOn;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
