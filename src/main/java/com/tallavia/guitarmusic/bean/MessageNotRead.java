/*
 * Wraps a single Long message count, which may be null.
 */
package com.tallavia.guitarmusic.bean;

public class MessageNotRead extends Identity {
	/**
	 * 消息数量
	 */
	public Long count;

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	} 
	
}
