/*
 * Describes each column of the session table as a greenDAO Property: the first argument is the
 * column ordinal, which equals the cursor offset used by readEntity and is one less than the bind
 * index used by bindValues, and the last argument is the SQL column name. The DAO uses these
 * constants to build query conditions, such as the equality test on _communitySessionsId.
 */
package com.ralverio.mobilecommunity.core.dao;

import org.greenrobot.greendao.Property;

/**
 * Column properties of table "COMMUNITY_SESSIONS_SESSION".
*/
public class CommunitySessionsSessionDao$Properties {

    /**
     * The only property here whose primary-key flag is true; it backs the AUTOINCREMENT _ID column
     * and the Long key type of the DAO.
     */
    public static final Property _id = new Property(0, Long.class, "_id", true, "_ID");
    /**
     * Links a session row to its parent row; the DAO indexes this column and filters on it in its
     * cached query.
     */
    public static final Property _communitySessionsId = new Property(1, Long.class, "_communitySessionsId", false, "_COMMUNITY_SESSIONS_ID");
    public static final Property SessionId = new Property(2, String.class, "sessionId", false, "SESSION_ID");
    public static final Property CreatorOnlineId = new Property(3, String.class, "creatorOnlineId", false, "CREATOR_ONLINE_ID");
    public static final Property SessionName = new Property(4, String.class, "sessionName", false, "SESSION_NAME");
    public static final Property TitleId = new Property(5, String.class, "titleId", false, "TITLE_ID");
    public static final Property TitleName = new Property(6, String.class, "titleName", false, "TITLE_NAME");
    public static final Property TitleImageStr = new Property(7, String.class, "titleImageStr", false, "TITLE_IMAGE_STR");
    /**
     * Boolean on the Java side but kept in an INTEGER column that holds 1 or 0.
     */
    public static final Property Locked = new Property(8, Boolean.class, "locked", false, "LOCKED");
    public static final Property MaxUsers = new Property(9, Integer.class, "maxUsers", false, "MAX_USERS");
    public static final Property Type = new Property(10, String.class, "type", false, "TYPE");
    public static final Property BindType = new Property(11, String.class, "bindType", false, "BIND_TYPE");
    public static final Property Description = new Property(12, String.class, "description", false, "DESCRIPTION");
    public static final Property CreationTimestamp = new Property(13, String.class, "creationTimestamp", false, "CREATION_TIMESTAMP");
    public static final Property Privacy = new Property(14, String.class, "privacy", false, "PRIVACY");
    public static final Property PlatformsStr = new Property(15, String.class, "platformsStr", false, "PLATFORMS_STR");
    public static final Property MembersStr = new Property(16, String.class, "membersStr", false, "MEMBERS_STR");
    public static final Property MemberCount = new Property(17, Integer.class, "memberCount", false, "MEMBER_COUNT");
    public static final Property _date = new Property(18, Long.class, "_date", false, "_DATE");
}
