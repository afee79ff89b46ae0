/*
 * Describes each column of the COMMUNITIES_COMMUNITY table as a greenDAO Property, pairing an
 * ordinal, a Java type, the entity field name, a primary-key flag and the SQL column name. Query
 * code builds conditions from these constants, as the DAO's _queryCommunities_Communities does
 * with _communitiesId. The ordinals 0 to 24 match the column order in createTable and the cursor
 * offsets in readEntity. The statement bind positions in bindValues are each ordinal plus one.
 */
package com.ralverio.mobilecommunity.core.dao;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity CommunitiesCommunity.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class CommunitiesCommunityDao$Properties {
    /**
     * Only this property passes true for the primary-key flag. Its ordinal 0 is the offset readKey
     * reads, and its column is declared INTEGER PRIMARY KEY AUTOINCREMENT.
     */
    public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
    /**
     * Ordinal 1 is the indexed column that the DAO's _queryCommunities_Communities filters on.
     */
    public final static Property _communitiesId = new Property(1, Long.class, "_communitiesId", false, "_COMMUNITIES_ID");
    /**
     * A String property separate from the numeric _id key. Its column is NOT NULL, so bindValues
     * binds it without a null check.
     */
    public final static Property Id = new Property(2, String.class, "id", false, "ID");
    public final static Property Name = new Property(3, String.class, "name", false, "NAME");
    public final static Property NameLastModifiedByStr = new Property(4, String.class, "nameLastModifiedByStr", false, "NAME_LAST_MODIFIED_BY_STR");
    public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
    public final static Property DescriptionLastModifiedByStr = new Property(6, String.class, "descriptionLastModifiedByStr", false, "DESCRIPTION_LAST_MODIFIED_BY_STR");
    public final static Property GriefReportableItemsStr = new Property(7, String.class, "griefReportableItemsStr", false, "GRIEF_REPORTABLE_ITEMS_STR");
    public final static Property HighlightStr = new Property(8, String.class, "highlightStr", false, "HIGHLIGHT_STR");
    public final static Property Type = new Property(9, String.class, "type", false, "TYPE");
    /**
     * Declared Integer, so it is stored as an INTEGER column and read back with getInt.
     */
    public final static Property LanguageInt = new Property(10, Integer.class, "languageInt", false, "LANGUAGE_INT");
    public final static Property TimezoneInt = new Property(11, Integer.class, "timezoneInt", false, "TIMEZONE_INT");
    public final static Property Role = new Property(12, String.class, "role", false, "ROLE");
    public final static Property ProfileImageStr = new Property(13, String.class, "profileImageStr", false, "PROFILE_IMAGE_STR");
    public final static Property BackgroundImageStr = new Property(14, String.class, "backgroundImageStr", false, "BACKGROUND_IMAGE_STR");
    public final static Property TileBackgroundImageStr = new Property(15, String.class, "tileBackgroundImageStr", false, "TILE_BACKGROUND_IMAGE_STR");
    public final static Property TitleId = new Property(16, String.class, "titleId", false, "TITLE_ID");
    public final static Property TitleName = new Property(17, String.class, "titleName", false, "TITLE_NAME");
    public final static Property TitleImageStr = new Property(18, String.class, "titleImageStr", false, "TITLE_IMAGE_STR");
    public final static Property MembersStr = new Property(19, String.class, "membersStr", false, "MEMBERS_STR");
    public final static Property SessionsStr = new Property(20, String.class, "sessionsStr", false, "SESSIONS_STR");
    public final static Property OfficialStatus = new Property(21, String.class, "officialStatus", false, "OFFICIAL_STATUS");
    public final static Property UnreadMessageCount = new Property(22, Integer.class, "unreadMessageCount", false, "UNREAD_MESSAGE_COUNT");
    public final static Property CreationTimestamp = new Property(23, String.class, "creationTimestamp", false, "CREATION_TIMESTAMP");
    /**
     * Ordinal 24 is the last one, which gives the table 25 columns. A new property would take
     * ordinal 25 and need a matching column in createTable, bind position 26 in both bindValues
     * overloads, and offset 25 in both readEntity methods.
     */
    public final static Property _date = new Property(24, Long.class, "_date", false, "_DATE");
}
