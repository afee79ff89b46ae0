/*
 * Holds one page of UserProfile.Profile entries with start, size and totalResults; profiles stays
 * null until set.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UserProfiles extends JsonBase {
	private ArrayList<UserProfile.Profile> profiles;
	private int start;
	private int size;
	private int totalResults;
}
