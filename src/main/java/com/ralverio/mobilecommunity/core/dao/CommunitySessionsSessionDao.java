/*
 * Stores CommunitySessionsSession objects in the COMMUNITY_SESSIONS_SESSION table through
 * greenDAO. createTable and dropTable manage the schema, the two bindValues overloads copy an
 * entity into a prepared statement, and the two readEntity methods rebuild entities from cursor
 * rows, all using the column order set by the Properties class. After an insert,
 * updateKeyAfterInsert writes the generated row id back into the entity, and getKey then returns
 * it. A single cached query, shared by all threads, lists the sessions that carry a given
 * _communitySessionsId.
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
 * DAO for table "COMMUNITY_SESSIONS_SESSION".
*/
public class CommunitySessionsSessionDao extends AbstractDao<CommunitySessionsSession, Long> {

    public static final String TABLENAME = "COMMUNITY_SESSIONS_SESSION";

    /**
     * Built at most once, on the first call to _queryCommunitySessions_Sessions, and reused
     * afterwards; each caller works on a per-thread copy of it.
     */
    private Query<CommunitySessionsSession> communitySessions_SessionsQuery;

    public CommunitySessionsSessionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Takes the DaoSession as well as the config and passes both to AbstractDao.
     */
    public CommunitySessionsSessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Shared by the table statement and both index statements, so with ifNotExists true a
        // repeated call on an existing schema does not fail; with false, a second call fails
        // because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals; SESSION_ID is the only column declared
        // NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMUNITY_SESSIONS_SESSION\" (" +
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"_COMMUNITY_SESSIONS_ID\" INTEGER," + // 1: _communitySessionsId
                "\"SESSION_ID\" TEXT NOT NULL ," + // 2: sessionId
                "\"CREATOR_ONLINE_ID\" TEXT," + // 3: creatorOnlineId
                "\"SESSION_NAME\" TEXT," + // 4: sessionName
                "\"TITLE_ID\" TEXT," + // 5: titleId
                "\"TITLE_NAME\" TEXT," + // 6: titleName
                "\"TITLE_IMAGE_STR\" TEXT," + // 7: titleImageStr
                "\"LOCKED\" INTEGER," + // 8: locked
                "\"MAX_USERS\" INTEGER," + // 9: maxUsers
                "\"TYPE\" TEXT," + // 10: type
                "\"BIND_TYPE\" TEXT," + // 11: bindType
                "\"DESCRIPTION\" TEXT," + // 12: description
                "\"CREATION_TIMESTAMP\" TEXT," + // 13: creationTimestamp
                "\"PRIVACY\" TEXT," + // 14: privacy
                "\"PLATFORMS_STR\" TEXT," + // 15: platformsStr
                "\"MEMBERS_STR\" TEXT," + // 16: membersStr
                "\"MEMBER_COUNT\" INTEGER," + // 17: memberCount
                "\"_DATE\" INTEGER);"); // 18: _date
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMUNITY_SESSIONS_SESSION__COMMUNITY_SESSIONS_ID ON COMMUNITY_SESSIONS_SESSION" +
                " (\"_COMMUNITY_SESSIONS_ID\");");
        // The second index covers SESSION_ID; both index statements run after CREATE TABLE because
        // an index needs its table to exist.
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMUNITY_SESSIONS_SESSION_SESSION_ID ON COMMUNITY_SESSIONS_SESSION" +
                " (\"SESSION_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes a table's indexes along with the table, so the two indexes need no
        // separate statements.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMUNITY_SESSIONS_SESSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommunitySessionsSession entity) {
        // The statement is reused across entities; clearing first resets every parameter to NULL,
        // so a null field does not keep the value bound for the previous entity.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // Bind index is ordinal plus one, so _id with ordinal 0 goes to parameter 1; when _id
            // is null the parameter stays NULL and SQLite assigns the next AUTOINCREMENT value.
            stmt.bindLong(1, _id);
        }
 
        Long _communitySessionsId = entity.get_communitySessionsId();
        if (_communitySessionsId != null) {
            stmt.bindLong(2, _communitySessionsId);
        }
        // Bound without a null check, so the entity must carry a non-null sessionId, matching the
        // NOT NULL column.
        stmt.bindString(3, entity.getSessionId());
 
        String creatorOnlineId = entity.getCreatorOnlineId();
        if (creatorOnlineId != null) {
            stmt.bindString(4, creatorOnlineId);
        }
 
        String sessionName = entity.getSessionName();
        if (sessionName != null) {
            stmt.bindString(5, sessionName);
        }
 
        String titleId = entity.getTitleId();
        if (titleId != null) {
            stmt.bindString(6, titleId);
        }
 
        String titleName = entity.getTitleName();
        if (titleName != null) {
            stmt.bindString(7, titleName);
        }
 
        String titleImageStr = entity.getTitleImageStr();
        if (titleImageStr != null) {
            stmt.bindString(8, titleImageStr);
        }
 
        Boolean locked = entity.getLocked();
        if (locked != null) {
            // Stored as 1 for true and 0 for false; readEntity maps any nonzero value back to
            // true.
            stmt.bindLong(9, locked.booleanValue() ? 1L: 0L);
        }
 
        Integer maxUsers = entity.getMaxUsers();
        if (maxUsers != null) {
            // The Integer is unboxed and widened to long, since integer parameters are bound as
            // long.
            stmt.bindLong(10, maxUsers);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(11, type);
        }
 
        String bindType = entity.getBindType();
        if (bindType != null) {
            stmt.bindString(12, bindType);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(13, description);
        }
 
        String creationTimestamp = entity.getCreationTimestamp();
        if (creationTimestamp != null) {
            stmt.bindString(14, creationTimestamp);
        }
 
        String privacy = entity.getPrivacy();
        if (privacy != null) {
            stmt.bindString(15, privacy);
        }
 
        String platformsStr = entity.getPlatformsStr();
        if (platformsStr != null) {
            stmt.bindString(16, platformsStr);
        }
 
        String membersStr = entity.getMembersStr();
        if (membersStr != null) {
            stmt.bindString(17, membersStr);
        }
 
        Integer memberCount = entity.getMemberCount();
        if (memberCount != null) {
            stmt.bindLong(18, memberCount);
        }
 
        Long _date = entity.get_date();
        if (_date != null) {
            // Last parameter, index 19, matching ordinal 18 and the nineteenth column in
            // createTable.
            stmt.bindLong(19, _date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommunitySessionsSession entity) {
        // Same mapping as the DatabaseStatement overload, for the plain Android statement type; a
        // change to one must be made to the other.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Long _communitySessionsId = entity.get_communitySessionsId();
        if (_communitySessionsId != null) {
            stmt.bindLong(2, _communitySessionsId);
        }
        stmt.bindString(3, entity.getSessionId());
 
        String creatorOnlineId = entity.getCreatorOnlineId();
        if (creatorOnlineId != null) {
            stmt.bindString(4, creatorOnlineId);
        }
 
        String sessionName = entity.getSessionName();
        if (sessionName != null) {
            stmt.bindString(5, sessionName);
        }
 
        String titleId = entity.getTitleId();
        if (titleId != null) {
            stmt.bindString(6, titleId);
        }
 
        String titleName = entity.getTitleName();
        if (titleName != null) {
            stmt.bindString(7, titleName);
        }
 
        String titleImageStr = entity.getTitleImageStr();
        if (titleImageStr != null) {
            stmt.bindString(8, titleImageStr);
        }
 
        Boolean locked = entity.getLocked();
        if (locked != null) {
            stmt.bindLong(9, locked.booleanValue() ? 1L: 0L);
        }
 
        Integer maxUsers = entity.getMaxUsers();
        if (maxUsers != null) {
            stmt.bindLong(10, maxUsers);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(11, type);
        }
 
        String bindType = entity.getBindType();
        if (bindType != null) {
            stmt.bindString(12, bindType);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(13, description);
        }
 
        String creationTimestamp = entity.getCreationTimestamp();
        if (creationTimestamp != null) {
            stmt.bindString(14, creationTimestamp);
        }
 
        String privacy = entity.getPrivacy();
        if (privacy != null) {
            stmt.bindString(15, privacy);
        }
 
        String platformsStr = entity.getPlatformsStr();
        if (platformsStr != null) {
            stmt.bindString(16, platformsStr);
        }
 
        String membersStr = entity.getMembersStr();
        if (membersStr != null) {
            stmt.bindString(17, membersStr);
        }
 
        Integer memberCount = entity.getMemberCount();
        if (memberCount != null) {
            stmt.bindLong(18, memberCount);
        }
 
        Long _date = entity.get_date();
        if (_date != null) {
            stmt.bindLong(19, _date);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(CommunitySessionsSession entity, long rowId) {
        // For an INTEGER PRIMARY KEY column SQLite's row id equals _ID, so storing it lets later
        // update and delete calls find the row by key.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CommunitySessionsSession entity) {
        // Returns null for a null entity and also for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the three-argument readEntity refill an existing instance through
        // its setters.
        return true;
    }
    
    /** Internal query for the sessions belonging to the given CommunitySessions id. */
    public List<CommunitySessionsSession> _queryCommunitySessions_Sessions(Long _communitySessionsId) {
        // Locks the DAO so two threads racing on the first call build only one Query.
        synchronized (this) {
            if (communitySessions_SessionsQuery == null) {
                QueryBuilder<CommunitySessionsSession> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real value is set on each call.
                queryBuilder.where(CommunitySessionsSessionDao$Properties._communitySessionsId.eq(null));
                communitySessions_SessionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter here does not
        // change the value seen by the query on another thread.
        Query<CommunitySessionsSession> query = communitySessions_SessionsQuery.forCurrentThread();
        // For example, an argument of 7 lists rows whose _COMMUNITY_SESSIONS_ID is 7; a null
        // argument turns the test into = NULL, which SQL never treats as true, so the list comes
        // back empty.
        query.setParameter(0, _communitySessionsId);
        // Runs the query and loads every matching row into an entity.
        return query.list();
    }

    @Override
    public CommunitySessionsSession readEntity(Cursor cursor, int offset) {
        // Column k of the entity is read at offset + k, so the entity's columns may start past
        // column 0 of the row; sessionId is read without an isNull check because its column is NOT
        // NULL.
        CommunitySessionsSession entity = new CommunitySessionsSession(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // _communitySessionsId
            cursor.getString(offset + 2), // sessionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // creatorOnlineId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sessionName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // titleId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // titleName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // titleImageStr
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // locked
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // maxUsers
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // type
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // bindType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // description
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // creationTimestamp
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // privacy
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // platformsStr
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // membersStr
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // memberCount
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18) // _date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CommunitySessionsSession entity, int offset) {
        // Fills an existing instance in place, with the same offsets and null handling as the
        // constructing readEntity; the two must stay in step.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_communitySessionsId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSessionId(cursor.getString(offset + 2));
        entity.setCreatorOnlineId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSessionName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitleId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitleName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitleImageStr(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any nonzero stored value reads as true, e.g. 1 gives true and 0 gives false.
        entity.setLocked(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setMaxUsers(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBindType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDescription(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreationTimestamp(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPrivacy(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPlatformsStr(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMembersStr(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMemberCount(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.set_date(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0, returning null when it holds NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
}
