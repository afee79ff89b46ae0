package com.ralverio.mobilecommunity.core.dao;

import org.greenrobot.greendao.d_2;

/**
 * Properties of entity CommunityThreadMessages.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class CommunityThreadMessagesDao$Properties {
	/**
	 * The first argument is the column position. It must match createTable and the readEntity
	 * offsets, and only _id is flagged true as the primary key.
	 */
	public static final d_2 _id = new d_2(0, Long.class, "_id", true, "_ID");
	public static final d_2 _communityId = new d_2(1, String.class, "_communityId", false, "_COMMUNITY_ID");
	public static final d_2 _threadId = new d_2(2, String.class, "_threadId", false, "_THREAD_ID");
	public static final d_2 _limit = new d_2(3, Integer.class, "_limit", false, "_LIMIT");
	public static final d_2 Offset = new d_2(4, Integer.class, "offset", false, "OFFSET");
	public static final d_2 Total = new d_2(5, Integer.class, "total", false, "TOTAL");
	public static final d_2 Size = new d_2(6, Integer.class, "size", false, "SIZE");
	public static final d_2 Next = new d_2(7, String.class, "next", false, "NEXT");
	public static final d_2 Previous = new d_2(8, String.class, "previous", false, "PREVIOUS");
	public static final d_2 LastMessageId = new d_2(9, String.class, "lastMessageId", false, "LAST_MESSAGE_ID");
	public static final d_2 _date = new d_2(10, Long.class, "_date", false, "_DATE");
};
