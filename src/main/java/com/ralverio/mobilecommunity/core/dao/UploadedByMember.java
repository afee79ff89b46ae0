/*
 * Holds a member's online id, role, language and country strings.
 */
package com.ralverio.mobilecommunity.core.dao;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UploadedByMember extends JsonBase {
	private String onlineId;
	private String role;
	private String language;
	private String country;

	/**
	 * Converts the raw role string to a Role on each call through Role.valueFromString; the stored
	 * string itself is left unchanged.
	 */
	public CommunityCoreDefs.Role getRoleEnum() {
		return CommunityCoreDefs.Role.valueFromString(role);
	}
}
