package com.ralverio.mobilecommunity.core.dao;

import org.greenrobot.greendao.d_2;

/**
 * Properties of entity CommunityThreadMessagesMessage.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class CommunityThreadMessagesMessageDao$Properties {
	/**
	 * The first argument is the column position and must match createTable and the readEntity
	 * offsets. Only _id is flagged as primary key.
	 */
	public static final d_2 _id = new d_2(0, Long.class, "_id", true, "_ID");
	/**
	 * This is the column the messages relationship query filters on, holding a
	 * COMMUNITY_THREAD_MESSAGES _ID.
	 */
	public static final d_2 _communityThreadMessagesId = new d_2(1, Long.class, "_communityThreadMessagesId", false, "_COMMUNITY_THREAD_MESSAGES_ID");
	public static final d_2 Id = new d_2(2, String.class, "id", false, "ID");
	public static final d_2 CreationTimestamp = new d_2(3, String.class, "creationTimestamp", false, "CREATION_TIMESTAMP");
	public static final d_2 Message = new d_2(4, String.class, "message", false, "MESSAGE");
	public static final d_2 ImagesStr = new d_2(5, String.class, "imagesStr", false, "IMAGES_STR");
	public static final d_2 AuthorStr = new d_2(6, String.class, "authorStr", false, "AUTHOR_STR");
	public static final d_2 Status = new d_2(7, String.class, "status", false, "STATUS");
	public static final d_2 ReplyCount = new d_2(8, Integer.class, "replyCount", false, "REPLY_COUNT");
	public static final d_2 ParentMessageStr = new d_2(9, String.class, "parentMessageStr", false, "PARENT_MESSAGE_STR");
	public static final d_2 EventStr = new d_2(10, String.class, "eventStr", false, "EVENT_STR");
	public static final d_2 _date = new d_2(11, Long.class, "_date", false, "_DATE");
};
