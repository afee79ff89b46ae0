package com.ralverio.mobilecommunity.core.dao;

import org.greenrobot.greendao.d_2;

/**
 * Properties of entity CommunityMembers.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class CommunityMembersDao$Properties {
	
	/** Property "_id" - Primary Key (unique ID in DB). */
	public final static d_2 _id = new d_2(0, Long.class, "_id", true, "_ID");
	
	/** Property "_communityId" -> str */
	public final static d_2 _communityId = new d_2(1, String.class, "_communityId", false, "_COMMUNITY_ID");
	
	/** Property "_role" -> int */
	public final static d_2 _role = new d_2(2, Integer.class, "_role", false, "_ROLE");
	
	/** Property "_limit" -> int */
	public final static d_2 _limit = new d_2(3, Integer.class, "_limit", false, "_LIMIT");
	
	/** Property "Offset" -> int */
	public final static d_2 Offset = new d_2(4, Integer.class, "offset", false, "OFFSET");
	
	/** Property "Total" -> int */
	public final static d_2 Total = new d_2(5, Integer.class, "total", false, "TOTAL");
	
	/** Property "Size" -> int */
	public final static d_2 Size = new d_2(6, Integer.class, "size", false, "SIZE");
	
	/** Property "Next" -> str */
	public final static d_2 Next = new d_2(7, String.class, "next", false, "NEXT");
	
	/** Property "Previous" -> str */
	public final static d_2 Previous = new d_2(8, String.class, "previous", false, "PREVIOUS");
	
	/** Property "_date" -> date */
	public final static d_2 _date = new d_2(9, Long.class, "_date", false, "_DATE");
};
