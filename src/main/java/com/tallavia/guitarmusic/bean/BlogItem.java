package com.tallavia.guitarmusic.bean;

import java.io.Serializable;

/**
 * One part of a blog or comment. t is the type (0 text, 1 image, 2 video, 3 audio), c the text or
 * the file key/URL, l the audio length in ms.
 */
public class BlogItem implements Serializable {

	public int t;

	public String c;

	public int l;

	public int getT() {
		return t;
	}

	public String getC() {
		return c;
	}

	public int getL() {
		return l;
	}

	public void setT(int t) {
		this.t = t;
	}

	public void setC(String c) {
		this.c = c;
	}

	public void setL(int l) {
		this.l = l;
	}
}
