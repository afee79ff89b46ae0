package com.ralverio.mobilecommunity.core.dao;

import org.greenrobot.greendao.d_2;

/**
 * Column properties of table "COMMUNITY_THREAD".
*/
public class CommunityThreadDao$Properties {

    /**
     * Ordinals must match the createTable column positions and the readEntity offsets.
     */
    public static final d_2 _id = new d_2(0, Long.class, "_id", true, "_ID");
    public static final d_2 _communityId = new d_2(1, String.class, "_communityId", false, "_COMMUNITY_ID");
    public static final d_2 Id = new d_2(2, String.class, "id", false, "ID");
    public static final d_2 Type = new d_2(3, String.class, "type", false, "TYPE");
    public static final d_2 Name = new d_2(4, String.class, "name", false, "NAME");
    public static final d_2 _date = new d_2(5, Long.class, "_date", false, "_DATE");
}
