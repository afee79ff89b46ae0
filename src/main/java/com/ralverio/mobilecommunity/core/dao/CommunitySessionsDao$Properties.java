package com.ralverio.mobilecommunity.core.dao;

import org.greenrobot.greendao.d_2;

/**
 * Properties of entity CommunitySessions.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class CommunitySessionsDao$Properties {
	/**
	 * The numbers 0 to 10 and the upper-case names follow the column order and names in
	 * CommunitySessionsDao.createTable. Change them together when columns are added or reordered.
	 * true appears only on _id, the primary key column.
	 */
	public final static d_2 _id = new d_2(0, Long.class, "_id", true, "_ID");
	public final static d_2 _communityId = new d_2(1, String.class,
			"_communityId", false, "_COMMUNITY_ID");
	public final static d_2 _sessionType = new d_2(2, Integer.class,
			"_sessionType", false, "_SESSION_TYPE");
	public final static d_2 _sessionBindType = new d_2(3,
			Integer.class, "_sessionBindType", false, "_SESSION_BIND_TYPE");
	public final static d_2 _limit = new d_2(4, Integer.class,
			"_limit", false, "_LIMIT");
	public final static d_2 Offset = new d_2(5, Integer.class,
			"offset", false, "OFFSET");
	public final static d_2 Total = new d_2(6, Integer.class,
			"total", false, "TOTAL");
	public final static d_2 Size = new d_2(7, Integer.class,
			"size", false, "SIZE");
	public final static d_2 Next = new d_2(8, String.class,
			"next", false, "NEXT");
	public final static d_2 Previous = new d_2(9, String.class,
			"previous", false, "PREVIOUS");
	public final static d_2 _date = new d_2(10, Long.class,
			"_date", false, "_DATE");
}
