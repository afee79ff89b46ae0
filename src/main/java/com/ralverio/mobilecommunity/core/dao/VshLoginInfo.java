/*
 * Holds account details such as ids, region, language, age, birth date string and community
 * domain, plus a nested ParentalControl block of restriction flags.
 */
package com.ralverio.mobilecommunity.core.dao;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class VshLoginInfo extends JsonBase {
	@Getter
	@Setter
	@ToString
	public static class ParentalControl extends JsonBase {
		/**
		 * JsonProperty binds each flag to its capitalized JSON key, such as RestrictChat, instead
		 * of the field name.
		 */
		@JsonProperty("RestrictChat")
		private boolean restrictChat;
		@JsonProperty("RestrictUGM")
		private boolean restrictUGM;
		@JsonProperty("RestrictStoreContent")
		private boolean restrictStoreContent;
	}

	private String accountId;
	private String mAccountId;
	private String region;
	private String language;
	private String onlineId;
	private int age;
	private String dateOfBirth;
	private String communityDomain;
	private boolean subaccount;
	private boolean ps4Available;
	private ParentalControl parentalControl;
}
