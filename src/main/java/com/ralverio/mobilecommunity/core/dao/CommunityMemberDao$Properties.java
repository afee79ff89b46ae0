package com.ralverio.mobilecommunity.core.dao;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity CommunityMember.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class CommunityMemberDao$Properties {
	
	/** Property "_id" - Primary Key (unique ID in DB). */
	public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
	
	/** Property "_communityMembersId" - ID of the owning CommunityMembers row. */
	public final static Property _communityMembersId = new Property(1, Long.class, "_communityMembersId", false, "_COMMUNITY_MEMBERS_ID");
	
	/** Property "OnlineId" -> str */
	public final static Property OnlineId = new Property(2, String.class, "onlineId", false, "ONLINE_ID");
	
	/** Property "Message" -> str */
	public final static Property Message = new Property(3, String.class, "message", false, "MESSAGE");
	
	/** Property "Role" -> str */
	public final static Property Role = new Property(4, String.class, "role", false, "ROLE");
	
	/** Property "AvatarStr" -> str */
	public final static Property AvatarStr = new Property(5, String.class, "avatarStr", false, "AVATAR_STR");
	
	/** Property "FirstName" -> str */
	public final static Property FirstName = new Property(6, String.class, "firstName", false, "FIRST_NAME");
	
	/** Property "MiddleName" -> str */
	public final static Property MiddleName = new Property(7, String.class, "middleName", false, "MIDDLE_NAME");
	
	/** Property "LastName" -> str */
	public final static Property LastName = new Property(8, String.class, "lastName", false, "LAST_NAME");
	
	/** Property "DisplayName" -> str */
	public final static Property DisplayName = new Property(9, String.class, "displayName", false, "DISPLAY_NAME");
	
	/** Property "IsOfficiallyVerified" -> bool */
	public final static Property IsOfficiallyVerified = new Property(10, Boolean.class, "isOfficiallyVerified", false, "IS_OFFICIALLY_VERIFIED");
	
	/** Property "ProfileImageStr" -> str */
	public final static Property ProfileImageStr = new Property(11, String.class, "profileImageStr", false, "PROFILE_IMAGE_STR");
	
	/** Property "Country" -> str */
	public final static Property Country = new Property(12, String.class, "country", false, "COUNTRY");
	
	/** Property "LanguageInt" -> int */
	public final static Property LanguageInt = new Property(13, Integer.class, "languageInt", false, "LANGUAGE_INT");
	
	/** Property "_date" -> date */
	public final static Property _date = new Property(14, Long.class, "_date", false, "_DATE");
};
