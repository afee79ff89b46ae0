package com.ralverio.mobilecommunity.core.dao;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity CommunityMembers.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class CommunityMembersDao$Properties {
	
	/** Property "_id" - Primary Key (unique ID in DB). */
	public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
	
	/** Property "_communityId" -> str */
	public final static Property _communityId = new Property(1, String.class, "_communityId", false, "_COMMUNITY_ID");
	
	/** Property "_role" -> int */
	public final static Property _role = new Property(2, Integer.class, "_role", false, "_ROLE");
	
	/** Property "_limit" -> int */
	public final static Property _limit = new Property(3, Integer.class, "_limit", false, "_LIMIT");
	
	/** Property "Offset" -> int */
	public final static Property Offset = new Property(4, Integer.class, "offset", false, "OFFSET");
	
	/** Property "Total" -> int */
	public final static Property Total = new Property(5, Integer.class, "total", false, "TOTAL");
	
	/** Property "Size" -> int */
	public final static Property Size = new Property(6, Integer.class, "size", false, "SIZE");
	
	/** Property "Next" -> str */
	public final static Property Next = new Property(7, String.class, "next", false, "NEXT");
	
	/** Property "Previous" -> str */
	public final static Property Previous = new Property(8, String.class, "previous", false, "PREVIOUS");
	
	/** Property "_date" -> date */
	public final static Property _date = new Property(9, Long.class, "_date", false, "_DATE");
};
