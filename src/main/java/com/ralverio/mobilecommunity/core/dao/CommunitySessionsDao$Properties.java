/*
 * Column metadata for each persisted CommunitySessions field, used to build query conditions and
 * refer to column names. Each ordinal matches the cursor column read at offset plus that ordinal
 * in CommunitySessionsDao.readEntity, and is one less than its bind position in bindValues. Only
 * _id passes true as the primary-key flag.
 */
package com.ralverio.mobilecommunity.core.dao;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity CommunitySessions.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class CommunitySessionsDao$Properties {
	/**
	 * The fourth argument marks the primary key, and the last one is the quoted column name used
	 * in createTable.
	 */
	public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
	public final static Property _communityId = new Property(1, String.class,
			"_communityId", false, "_COMMUNITY_ID");
	public final static Property _sessionType = new Property(2, Integer.class,
			"_sessionType", false, "_SESSION_TYPE");
	public final static Property _sessionBindType = new Property(3,
			Integer.class, "_sessionBindType", false, "_SESSION_BIND_TYPE");
	public final static Property _limit = new Property(4, Integer.class,
			"_limit", false, "_LIMIT");
	public final static Property Offset = new Property(5, Integer.class,
			"offset", false, "OFFSET");
	public final static Property Total = new Property(6, Integer.class,
			"total", false, "TOTAL");
	public final static Property Size = new Property(7, Integer.class,
			"size", false, "SIZE");
	public final static Property Next = new Property(8, String.class,
			"next", false, "NEXT");
	public final static Property Previous = new Property(9, String.class,
			"previous", false, "PREVIOUS");
	public final static Property _date = new Property(10, Long.class,
			"_date", false, "_DATE");
}
