/*
 * Maps the six fields of the thread entity to their COMMUNITY_THREAD columns, each ordinal equal
 * to the cursor offset the DAO reads and one less than the bind index it writes.
 */
package com.ralverio.mobilecommunity.core.dao;

import org.greenrobot.greendao.Property;

/**
 * Column properties of table "COMMUNITY_THREAD".
*/
public class CommunityThreadDao$Properties {

    public static final Property _id = new Property(0, Long.class, "_id", true, "_ID");
    public static final Property _communityId = new Property(1, String.class, "_communityId", false, "_COMMUNITY_ID");
    public static final Property Id = new Property(2, String.class, "id", false, "ID");
    public static final Property Type = new Property(3, String.class, "type", false, "TYPE");
    public static final Property Name = new Property(4, String.class, "name", false, "NAME");
    public static final Property _date = new Property(5, Long.class, "_date", false, "_DATE");
}
