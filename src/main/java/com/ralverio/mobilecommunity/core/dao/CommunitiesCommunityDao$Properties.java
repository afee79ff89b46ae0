package com.ralverio.mobilecommunity.core.dao;

import org.greenrobot.greendao.d_2;

/**
 * Properties of entity CommunitiesCommunity.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class CommunitiesCommunityDao$Properties {
    /**
     * The first argument of each entry equals the column's position in createTable and its cursor
     * offset in readEntity, and the last argument is the quoted column name. Both must change
     * together with the table definition.
     */
    public final static d_2 _id = new d_2(0, Long.class, "_id", true, "_ID");
    /**
     * Only _id passes true, and _id is the one column declared PRIMARY KEY.
     */
    public final static d_2 _communitiesId = new d_2(1, Long.class, "_communitiesId", false, "_COMMUNITIES_ID");
    public final static d_2 Id = new d_2(2, String.class, "id", false, "ID");
    public final static d_2 Name = new d_2(3, String.class, "name", false, "NAME");
    public final static d_2 NameLastModifiedByStr = new d_2(4, String.class, "nameLastModifiedByStr", false, "NAME_LAST_MODIFIED_BY_STR");
    public final static d_2 Description = new d_2(5, String.class, "description", false, "DESCRIPTION");
    public final static d_2 DescriptionLastModifiedByStr = new d_2(6, String.class, "descriptionLastModifiedByStr", false, "DESCRIPTION_LAST_MODIFIED_BY_STR");
    public final static d_2 GriefReportableItemsStr = new d_2(7, String.class, "griefReportableItemsStr", false, "GRIEF_REPORTABLE_ITEMS_STR");
    public final static d_2 HighlightStr = new d_2(8, String.class, "highlightStr", false, "HIGHLIGHT_STR");
    public final static d_2 Type = new d_2(9, String.class, "type", false, "TYPE");
    public final static d_2 LanguageInt = new d_2(10, Integer.class, "languageInt", false, "LANGUAGE_INT");
    public final static d_2 TimezoneInt = new d_2(11, Integer.class, "timezoneInt", false, "TIMEZONE_INT");
    public final static d_2 Role = new d_2(12, String.class, "role", false, "ROLE");
    public final static d_2 ProfileImageStr = new d_2(13, String.class, "profileImageStr", false, "PROFILE_IMAGE_STR");
    public final static d_2 BackgroundImageStr = new d_2(14, String.class, "backgroundImageStr", false, "BACKGROUND_IMAGE_STR");
    public final static d_2 TileBackgroundImageStr = new d_2(15, String.class, "tileBackgroundImageStr", false, "TILE_BACKGROUND_IMAGE_STR");
    public final static d_2 TitleId = new d_2(16, String.class, "titleId", false, "TITLE_ID");
    public final static d_2 TitleName = new d_2(17, String.class, "titleName", false, "TITLE_NAME");
    public final static d_2 TitleImageStr = new d_2(18, String.class, "titleImageStr", false, "TITLE_IMAGE_STR");
    public final static d_2 MembersStr = new d_2(19, String.class, "membersStr", false, "MEMBERS_STR");
    public final static d_2 SessionsStr = new d_2(20, String.class, "sessionsStr", false, "SESSIONS_STR");
    public final static d_2 OfficialStatus = new d_2(21, String.class, "officialStatus", false, "OFFICIAL_STATUS");
    public final static d_2 UnreadMessageCount = new d_2(22, Integer.class, "unreadMessageCount", false, "UNREAD_MESSAGE_COUNT");
    public final static d_2 CreationTimestamp = new d_2(23, String.class, "creationTimestamp", false, "CREATION_TIMESTAMP");
    /**
     * This is the last position, 24, matching the final cursor offset and bind parameter 25. A new
     * column appended to the table would take position 25 here.
     */
    public final static d_2 _date = new d_2(24, Long.class, "_date", false, "_DATE");
}
