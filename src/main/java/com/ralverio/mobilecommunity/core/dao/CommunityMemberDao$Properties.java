package com.ralverio.mobilecommunity.core.dao;

import org.greenrobot.greendao.d_2;

/**
 * Properties of entity CommunityMember.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class CommunityMemberDao$Properties {
	
	/** Property "_id" - Primary Key (unique ID in DB). */
	public final static d_2 _id = new d_2(0, Long.class, "_id", true, "_ID");
	
	/** Property "_communityMembersId" - ID of the owning CommunityMembers row. */
	public final static d_2 _communityMembersId = new d_2(1, Long.class, "_communityMembersId", false, "_COMMUNITY_MEMBERS_ID");
	
	/** Property "OnlineId" -> str */
	public final static d_2 OnlineId = new d_2(2, String.class, "onlineId", false, "ONLINE_ID");
	
	/** Property "Message" -> str */
	public final static d_2 Message = new d_2(3, String.class, "message", false, "MESSAGE");
	
	/** Property "Role" -> str */
	public final static d_2 Role = new d_2(4, String.class, "role", false, "ROLE");
	
	/** Property "AvatarStr" -> str */
	public final static d_2 AvatarStr = new d_2(5, String.class, "avatarStr", false, "AVATAR_STR");
	
	/** Property "FirstName" -> str */
	public final static d_2 FirstName = new d_2(6, String.class, "firstName", false, "FIRST_NAME");
	
	/** Property "MiddleName" -> str */
	public final static d_2 MiddleName = new d_2(7, String.class, "middleName", false, "MIDDLE_NAME");
	
	/** Property "LastName" -> str */
	public final static d_2 LastName = new d_2(8, String.class, "lastName", false, "LAST_NAME");
	
	/** Property "DisplayName" -> str */
	public final static d_2 DisplayName = new d_2(9, String.class, "displayName", false, "DISPLAY_NAME");
	
	/** Property "IsOfficiallyVerified" -> bool */
	public final static d_2 IsOfficiallyVerified = new d_2(10, Boolean.class, "isOfficiallyVerified", false, "IS_OFFICIALLY_VERIFIED");
	
	/** Property "ProfileImageStr" -> str */
	public final static d_2 ProfileImageStr = new d_2(11, String.class, "profileImageStr", false, "PROFILE_IMAGE_STR");
	
	/** Property "Country" -> str */
	public final static d_2 Country = new d_2(12, String.class, "country", false, "COUNTRY");
	
	/** Property "LanguageInt" -> int */
	public final static d_2 LanguageInt = new d_2(13, Integer.class, "languageInt", false, "LANGUAGE_INT");
	
	/** Property "_date" -> date */
	public final static d_2 _date = new d_2(14, Long.class, "_date", false, "_DATE");
};
