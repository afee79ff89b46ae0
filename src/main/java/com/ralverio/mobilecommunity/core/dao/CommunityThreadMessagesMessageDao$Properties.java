/*
 * Column metadata for the single-message entity, with one greenDAO Property per field giving its
 * ordinal, type, field name, primary-key flag and column name. It is used to build queries, such
 * as the message DAO's lookup that filters on _communityThreadMessagesId.
 */
package com.ralverio.mobilecommunity.core.dao;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity CommunityThreadMessagesMessage.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class CommunityThreadMessagesMessageDao$Properties {
	public static final Property _id = new Property(0, Long.class, "_id", true, "_ID");
	/**
	 * Ordinal 1 holds a Long matching the _ID of a COMMUNITY_THREAD_MESSAGES row. The message
	 * DAO's relationship query matches on this value.
	 */
	public static final Property _communityThreadMessagesId = new Property(1, Long.class, "_communityThreadMessagesId", false, "_COMMUNITY_THREAD_MESSAGES_ID");
	public static final Property Id = new Property(2, String.class, "id", false, "ID");
	public static final Property CreationTimestamp = new Property(3, String.class, "creationTimestamp", false, "CREATION_TIMESTAMP");
	public static final Property Message = new Property(4, String.class, "message", false, "MESSAGE");
	public static final Property ImagesStr = new Property(5, String.class, "imagesStr", false, "IMAGES_STR");
	public static final Property AuthorStr = new Property(6, String.class, "authorStr", false, "AUTHOR_STR");
	public static final Property Status = new Property(7, String.class, "status", false, "STATUS");
	public static final Property ReplyCount = new Property(8, Integer.class, "replyCount", false, "REPLY_COUNT");
	public static final Property ParentMessageStr = new Property(9, String.class, "parentMessageStr", false, "PARENT_MESSAGE_STR");
	public static final Property EventStr = new Property(10, String.class, "eventStr", false, "EVENT_STR");
	/**
	 * The last ordinal is 11, so a row has twelve columns and the bind indices run from 1 to 12.
	 */
	public static final Property _date = new Property(11, Long.class, "_date", false, "_DATE");
};
