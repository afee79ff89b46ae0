/*
 * Holds a page of Title entries, each an id, name and image string, with start, size and
 * totalResults counts.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class Titles extends JsonBase {
	@Getter
	@Setter
	@ToString
	public static class Title extends JsonBase {
		private String titleId;
		private String name;
		private String image;
	}

	private int start;
	private int size;
	private int totalResults;
	/**
	 * Starts as an empty list, so getTitles returns non-null until a setter replaces it.
	 */
	private List<Title> titles = new ArrayList<>();
}
