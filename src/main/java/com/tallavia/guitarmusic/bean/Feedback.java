/*
 * Holds a feedback text together with the app version string it was written under, through plain
 * getters and setters.
 */
package com.tallavia.guitarmusic.bean;

public class Feedback extends Identity {
	public String content;
	public String appVersion;

	public String getAppVersion() {
		return appVersion;
	}

	public String getContent() {
		return content;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
