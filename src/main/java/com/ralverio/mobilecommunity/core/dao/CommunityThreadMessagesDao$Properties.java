/*
 * Column metadata for the thread-page entity, with one greenDAO Property per field giving its
 * ordinal, Java type, field name, primary-key flag and SQL column name, for use in queries.
 */
package com.ralverio.mobilecommunity.core.dao;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity CommunityThreadMessages.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class CommunityThreadMessagesDao$Properties {
	/**
	 * Ordinal 0 is the only primary key. The ordinals must match the column order in the table's
	 * CREATE statement and the cursor positions the DAO reads, so keep them in step when adding a
	 * field.
	 */
	public static final Property _id = new Property(0, Long.class, "_id", true, "_ID");
	public static final Property _communityId = new Property(1, String.class, "_communityId", false, "_COMMUNITY_ID");
	public static final Property _threadId = new Property(2, String.class, "_threadId", false, "_THREAD_ID");
	public static final Property _limit = new Property(3, Integer.class, "_limit", false, "_LIMIT");
	public static final Property Offset = new Property(4, Integer.class, "offset", false, "OFFSET");
	public static final Property Total = new Property(5, Integer.class, "total", false, "TOTAL");
	public static final Property Size = new Property(6, Integer.class, "size", false, "SIZE");
	public static final Property Next = new Property(7, String.class, "next", false, "NEXT");
	public static final Property Previous = new Property(8, String.class, "previous", false, "PREVIOUS");
	public static final Property LastMessageId = new Property(9, String.class, "lastMessageId", false, "LAST_MESSAGE_ID");
	/**
	 * The last ordinal is 10, so a row has eleven columns and the statement bind indices run from
	 * 1 to 11.
	 */
	public static final Property _date = new Property(10, Long.class, "_date", false, "_DATE");
};
