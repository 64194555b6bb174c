package com.tallavia.guitarmusic.api;

import java.util.List;

/**
 * One page of a paged reply: {content, number (0-based), size, totalElements, totalPages, last}.
 */
public class Page<T> {

	public List<T> content;

	public int number;

	public int totalElements;

	public boolean last;

	public List<T> getContent() {
		return content;
	}

	public int getNumber() {
		return number;
	}

	public int getTotalElements() {
		return totalElements;
	}

	public boolean isLastPage() {
		return last;
	}
}
