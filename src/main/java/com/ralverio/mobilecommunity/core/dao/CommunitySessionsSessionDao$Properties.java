package com.ralverio.mobilecommunity.core.dao;

import org.greenrobot.greendao.d_2;

/**
 * Column properties of table "COMMUNITY_SESSIONS_SESSION".
*/
public class CommunitySessionsSessionDao$Properties {

    /**
     * The first argument of each entry must equal the column's position in createTable and its
     * readEntity offset. The last argument is the column name used there. Only _id has true as its
     * fourth argument, matching the primary key column. Reordering entries without changing
     * createTable, bindValues and readEntity breaks the mapping.
     */
    public static final d_2 _id = new d_2(0, Long.class, "_id", true, "_ID");
    public static final d_2 _communitySessionsId = new d_2(1, Long.class, "_communitySessionsId", false, "_COMMUNITY_SESSIONS_ID");
    public static final d_2 SessionId = new d_2(2, String.class, "sessionId", false, "SESSION_ID");
    public static final d_2 CreatorOnlineId = new d_2(3, String.class, "creatorOnlineId", false, "CREATOR_ONLINE_ID");
    public static final d_2 SessionName = new d_2(4, String.class, "sessionName", false, "SESSION_NAME");
    public static final d_2 TitleId = new d_2(5, String.class, "titleId", false, "TITLE_ID");
    public static final d_2 TitleName = new d_2(6, String.class, "titleName", false, "TITLE_NAME");
    public static final d_2 TitleImageStr = new d_2(7, String.class, "titleImageStr", false, "TITLE_IMAGE_STR");
    public static final d_2 Locked = new d_2(8, Boolean.class, "locked", false, "LOCKED");
    public static final d_2 MaxUsers = new d_2(9, Integer.class, "maxUsers", false, "MAX_USERS");
    public static final d_2 Type = new d_2(10, String.class, "type", false, "TYPE");
    public static final d_2 BindType = new d_2(11, String.class, "bindType", false, "BIND_TYPE");
    public static final d_2 Description = new d_2(12, String.class, "description", false, "DESCRIPTION");
    public static final d_2 CreationTimestamp = new d_2(13, String.class, "creationTimestamp", false, "CREATION_TIMESTAMP");
    public static final d_2 Privacy = new d_2(14, String.class, "privacy", false, "PRIVACY");
    public static final d_2 PlatformsStr = new d_2(15, String.class, "platformsStr", false, "PLATFORMS_STR");
    public static final d_2 MembersStr = new d_2(16, String.class, "membersStr", false, "MEMBERS_STR");
    public static final d_2 MemberCount = new d_2(17, Integer.class, "memberCount", false, "MEMBER_COUNT");
    public static final d_2 _date = new d_2(18, Long.class, "_date", false, "_DATE");
}
