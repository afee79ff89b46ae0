/*
 * Maps CommunitiesCommunity entities to and from rows of the COMMUNITIES_COMMUNITY SQLite table
 * for greenDAO's AbstractDao, which calls the overridden methods during inserts, updates and
 * loads. createTable and dropTable manage the schema. bindValues copies the 25 entity fields into
 * a prepared statement, and readKey and the two readEntity methods turn a cursor row back into
 * fields, all following the column order fixed by the Properties ordinals. After an insert,
 * updateKeyAfterInsert stores the new row id in _id. _queryCommunities_Communities lazily builds
 * one shared parameterized query for rows with a given _communitiesId and runs a per-thread copy
 * of it.
 */
package com.ralverio.mobilecommunity.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COMMUNITIES_COMMUNITY".
*/
public class CommunitiesCommunityDao extends AbstractDao<CommunitiesCommunity, Long> {

    /**
     * Same name as the quoted table name used in createTable, dropTable and the index definition.
     */
    public static final String TABLENAME = "COMMUNITIES_COMMUNITY";

    /**
     * Null until the first call to _queryCommunities_Communities, which builds it under the DAO's
     * lock. After that it is shared by all callers, and each call works on a per-thread copy.
     */
    private Query<CommunitiesCommunity> communities_CommunitiesQuery;

    public CommunitiesCommunityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to AbstractDao along with the config.
     */
    public CommunitiesCommunityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index statements. With ifNotExists
        // true, running this against an existing schema leaves both in place instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must equal the Property ordinals, because readEntity reads each field
        // at offset plus ordinal and bindValues binds at ordinal plus one.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMUNITIES_COMMUNITY\" (" + //
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"_COMMUNITIES_ID\" INTEGER," + // 1: _communitiesId
                "\"ID\" TEXT NOT NULL ," + // 2: id
                "\"NAME\" TEXT," + // 3: name
                "\"NAME_LAST_MODIFIED_BY_STR\" TEXT," + // 4: nameLastModifiedByStr
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"DESCRIPTION_LAST_MODIFIED_BY_STR\" TEXT," + // 6: descriptionLastModifiedByStr
                "\"GRIEF_REPORTABLE_ITEMS_STR\" TEXT," + // 7: griefReportableItemsStr
                "\"HIGHLIGHT_STR\" TEXT," + // 8: highlightStr
                "\"TYPE\" TEXT," + // 9: type
                "\"LANGUAGE_INT\" INTEGER," + // 10: languageInt
                "\"TIMEZONE_INT\" INTEGER," + // 11: timezoneInt
                "\"ROLE\" TEXT," + // 12: role
                "\"PROFILE_IMAGE_STR\" TEXT," + // 13: profileImageStr
                "\"BACKGROUND_IMAGE_STR\" TEXT," + // 14: backgroundImageStr
                "\"TILE_BACKGROUND_IMAGE_STR\" TEXT," + // 15: tileBackgroundImageStr
                "\"TITLE_ID\" TEXT," + // 16: titleId
                "\"TITLE_NAME\" TEXT," + // 17: titleName
                "\"TITLE_IMAGE_STR\" TEXT," + // 18: titleImageStr
                "\"MEMBERS_STR\" TEXT," + // 19: membersStr
                "\"SESSIONS_STR\" TEXT," + // 20: sessionsStr
                "\"OFFICIAL_STATUS\" TEXT," + // 21: officialStatus
                "\"UNREAD_MESSAGE_COUNT\" INTEGER," + // 22: unreadMessageCount
                "\"CREATION_TIMESTAMP\" TEXT," + // 23: creationTimestamp
                "\"_DATE\" INTEGER);"); // 24: _date
        // Indexes _COMMUNITIES_ID so that the equality filter in _queryCommunities_Communities can
        // use an index lookup instead of a full table scan.
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMUNITIES_COMMUNITY__COMMUNITIES_ID ON COMMUNITIES_COMMUNITY" +
                " (\"_COMMUNITIES_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error when the table is absent. Dropping the table
        // also removes its index in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMUNITIES_COMMUNITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommunitiesCommunity entity) {
        // The statement is reused across entities and null fields are skipped rather than bound.
        // Clearing first resets every parameter to NULL, so a value left over from the previous
        // entity cannot stay at a position whose field is now null.
        stmt.clearBindings();
 
        // Positions are 1-based and equal the Property ordinal plus one. For example, _id with
        // ordinal 0 goes to position 1, and _date with ordinal 24 goes to position 25. A null _id
        // leaves position 1 NULL, so SQLite assigns the key on insert.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Long _communitiesId = entity.get_communitiesId();
        if (_communitiesId != null) {
            stmt.bindLong(2, _communitiesId);
        }
        // Bound without a null check because the column is NOT NULL. Android's
        // SQLiteStatement.bindString throws IllegalArgumentException for a null value, so a null
        // id fails here before reaching the database.
        stmt.bindString(3, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String nameLastModifiedByStr = entity.getNameLastModifiedByStr();
        if (nameLastModifiedByStr != null) {
            stmt.bindString(5, nameLastModifiedByStr);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        String descriptionLastModifiedByStr = entity.getDescriptionLastModifiedByStr();
        if (descriptionLastModifiedByStr != null) {
            stmt.bindString(7, descriptionLastModifiedByStr);
        }
 
        String griefReportableItemsStr = entity.getGriefReportableItemsStr();
        if (griefReportableItemsStr != null) {
            stmt.bindString(8, griefReportableItemsStr);
        }
 
        String highlightStr = entity.getHighlightStr();
        if (highlightStr != null) {
            stmt.bindString(9, highlightStr);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(10, type);
        }
 
        // The Integer is widened to long for bindLong. The value is read back with getInt at
        // offset 10.
        Integer languageInt = entity.getLanguageInt();
        if (languageInt != null) {
            stmt.bindLong(11, languageInt);
        }
 
        Integer timezoneInt = entity.getTimezoneInt();
        if (timezoneInt != null) {
            stmt.bindLong(12, timezoneInt);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(13, role);
        }
 
        String profileImageStr = entity.getProfileImageStr();
        if (profileImageStr != null) {
            stmt.bindString(14, profileImageStr);
        }
 
        String backgroundImageStr = entity.getBackgroundImageStr();
        if (backgroundImageStr != null) {
            stmt.bindString(15, backgroundImageStr);
        }
 
        String tileBackgroundImageStr = entity.getTileBackgroundImageStr();
        if (tileBackgroundImageStr != null) {
            stmt.bindString(16, tileBackgroundImageStr);
        }
 
        String titleId = entity.getTitleId();
        if (titleId != null) {
            stmt.bindString(17, titleId);
        }
 
        String titleName = entity.getTitleName();
        if (titleName != null) {
            stmt.bindString(18, titleName);
        }
 
        String titleImageStr = entity.getTitleImageStr();
        if (titleImageStr != null) {
            stmt.bindString(19, titleImageStr);
        }
 
        String membersStr = entity.getMembersStr();
        if (membersStr != null) {
            stmt.bindString(20, membersStr);
        }
 
        String sessionsStr = entity.getSessionsStr();
        if (sessionsStr != null) {
            stmt.bindString(21, sessionsStr);
        }
 
        String officialStatus = entity.getOfficialStatus();
        if (officialStatus != null) {
            stmt.bindString(22, officialStatus);
        }
 
        Integer unreadMessageCount = entity.getUnreadMessageCount();
        if (unreadMessageCount != null) {
            stmt.bindLong(23, unreadMessageCount);
        }
 
        String creationTimestamp = entity.getCreationTimestamp();
        if (creationTimestamp != null) {
            stmt.bindString(24, creationTimestamp);
        }
 
        // Position 25 is the last parameter; every later field must come after it.
        Long _date = entity.get_date();
        if (_date != null) {
            stmt.bindLong(25, _date);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommunitiesCommunity entity) {
        // Does the same binding as the SQLiteStatement overload, but against greenDAO's Database
        // abstraction. Both overloads must keep identical positions, or rows written through one
        // would read back wrong through readEntity.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Long _communitiesId = entity.get_communitiesId();
        if (_communitiesId != null) {
            stmt.bindLong(2, _communitiesId);
        }
        stmt.bindString(3, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String nameLastModifiedByStr = entity.getNameLastModifiedByStr();
        if (nameLastModifiedByStr != null) {
            stmt.bindString(5, nameLastModifiedByStr);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        String descriptionLastModifiedByStr = entity.getDescriptionLastModifiedByStr();
        if (descriptionLastModifiedByStr != null) {
            stmt.bindString(7, descriptionLastModifiedByStr);
        }
 
        String griefReportableItemsStr = entity.getGriefReportableItemsStr();
        if (griefReportableItemsStr != null) {
            stmt.bindString(8, griefReportableItemsStr);
        }
 
        String highlightStr = entity.getHighlightStr();
        if (highlightStr != null) {
            stmt.bindString(9, highlightStr);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(10, type);
        }
 
        Integer languageInt = entity.getLanguageInt();
        if (languageInt != null) {
            // Unboxes explicitly and widens the int to long. This is the same value the other
            // overload binds at position 11.
            stmt.bindLong(11, languageInt.intValue());
        }
 
        Integer timezoneInt = entity.getTimezoneInt();
        if (timezoneInt != null) {
            stmt.bindLong(12, timezoneInt.intValue());
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(13, role);
        }
 
        String profileImageStr = entity.getProfileImageStr();
        if (profileImageStr != null) {
            stmt.bindString(14, profileImageStr);
        }
 
        String backgroundImageStr = entity.getBackgroundImageStr();
        if (backgroundImageStr != null) {
            stmt.bindString(15, backgroundImageStr);
        }
 
        String tileBackgroundImageStr = entity.getTileBackgroundImageStr();
        if (tileBackgroundImageStr != null) {
            stmt.bindString(16, tileBackgroundImageStr);
        }
 
        String titleId = entity.getTitleId();
        if (titleId != null) {
            stmt.bindString(17, titleId);
        }
 
        String titleName = entity.getTitleName();
        if (titleName != null) {
            stmt.bindString(18, titleName);
        }
 
        String titleImageStr = entity.getTitleImageStr();
        if (titleImageStr != null) {
            stmt.bindString(19, titleImageStr);
        }
 
        String membersStr = entity.getMembersStr();
        if (membersStr != null) {
            stmt.bindString(20, membersStr);
        }
 
        String sessionsStr = entity.getSessionsStr();
        if (sessionsStr != null) {
            stmt.bindString(21, sessionsStr);
        }
 
        String officialStatus = entity.getOfficialStatus();
        if (officialStatus != null) {
            stmt.bindString(22, officialStatus);
        }
 
        Integer unreadMessageCount = entity.getUnreadMessageCount();
        if (unreadMessageCount != null) {
            stmt.bindLong(23, unreadMessageCount.intValue());
        }
 
        String creationTimestamp = entity.getCreationTimestamp();
        if (creationTimestamp != null) {
            stmt.bindString(24, creationTimestamp);
        }
 
        Long _date = entity.get_date();
        if (_date != null) {
            stmt.bindLong(25, _date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset plus 0, the _id column. SQL NULL becomes null rather than a
        // number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CommunitiesCommunity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row, so each field is read
        // at offset plus its ordinal. The isNull checks keep SQL NULL as Java null instead of
        // relying on what getLong or getInt return for a NULL column.
        CommunitiesCommunity entity = new CommunitiesCommunity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // _communitiesId
            cursor.getString(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nameLastModifiedByStr
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // descriptionLastModifiedByStr
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // griefReportableItemsStr
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // highlightStr
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // type
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // languageInt
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // timezoneInt
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // role
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // profileImageStr
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // backgroundImageStr
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // tileBackgroundImageStr
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // titleId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // titleName
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // titleImageStr
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // membersStr
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // sessionsStr
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // officialStatus
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // unreadMessageCount
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // creationTimestamp
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24) // _date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CommunitiesCommunity entity, int offset) {
        // Fills an existing object instead of creating one. Every field is assigned, including
        // nulls, so no value from the object's earlier state survives.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_communitiesId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // No isNull check here, for the same reason as the NOT NULL id column in the constructor
        // call above.
        entity.setId(cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNameLastModifiedByStr(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescriptionLastModifiedByStr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGriefReportableItemsStr(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHighlightStr(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLanguageInt(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setTimezoneInt(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setRole(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setProfileImageStr(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBackgroundImageStr(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTileBackgroundImageStr(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTitleId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTitleName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTitleImageStr(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMembersStr(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSessionsStr(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setOfficialStatus(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setUnreadMessageCount(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setCreationTimestamp(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.set_date(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CommunitiesCommunity entity, long rowId) {
        // Copies the id SQLite assigned on insert into _id, so the entity carries its key from
        // then on. The returned value is the key AbstractDao associates with the entity.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CommunitiesCommunity entity) {
        // Returns null both for a null entity and for an entity whose _id is still null, instead
        // of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type can be updated in place.
        return true;
    }
    
    /** Internal query for the communities with the given "_communitiesId". */
    public List<CommunitiesCommunity> _queryCommunities_Communities(Long _communitiesId) {
        // Locking on the DAO ensures only one thread builds the shared query. A second caller
        // waits and then finds the field already set.
        synchronized (this) {
            if (communities_CommunitiesQuery == null) {
                QueryBuilder<CommunitiesCommunity> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the where clause. The built query is a
                // template whose actual value is supplied at each call.
                queryBuilder.where(CommunitiesCommunityDao$Properties._communitiesId.eq(null));
                communities_CommunitiesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance. Setting its parameter cannot change
        // the value another thread is using on the shared query.
        Query<CommunitiesCommunity> query = communities_CommunitiesQuery.forCurrentThread();
        // Parameter 0 is the single where condition. For example, passing 7 returns rows whose
        // _COMMUNITIES_ID is 7. Passing null compares with = NULL, which SQL never treats as true,
        // so no rows match.
        query.setParameter(0, _communitiesId);
        // Runs the query and loads every matching row through readEntity into a list, which is
        // empty when nothing matches.
        return query.list();
    }

}
