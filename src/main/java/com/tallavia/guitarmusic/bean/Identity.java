package com.tallavia.guitarmusic.bean;

import java.io.Serializable;

/**
 * Base of the server's beans: the id they are known by. Serializable, so beans can travel in
 * Intent extras.
 */
public class Identity implements Serializable {

	public Long id;

	public Long getId() {
		return id;
	}

}
