/*
 * Maps single messages to rows of COMMUNITY_THREAD_MESSAGES_MESSAGE and back, in the same way as
 * the thread-page DAO. createTable and dropTable manage the schema, bindValues fills statements in
 * column order, readEntity and readKey rebuild entities from a cursor, and updateKeyAfterInsert
 * stores the new row id. Each message row can carry the _ID of a thread-page row in
 * _COMMUNITY_THREAD_MESSAGES_ID. _queryCommunityThreadMessages_Messages returns the messages with
 * a given value of that column, building its query once and reusing it on later calls. Images,
 * author, parent message and event are stored as String columns.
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
 * DAO for table "COMMUNITY_THREAD_MESSAGES_MESSAGE".
*/
public class CommunityThreadMessagesMessageDao extends AbstractDao<CommunityThreadMessagesMessage, Long> {

    public static final String TABLENAME = "COMMUNITY_THREAD_MESSAGES_MESSAGE";

    /**
     * Built lazily on the first relationship lookup and kept for the DAO's lifetime. Its creation
     * is guarded by synchronizing on this DAO.
     */
    private Query<CommunityThreadMessagesMessage> communityThreadMessages_MessagesQuery;

    public CommunityThreadMessagesMessageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Unlike the thread-page DAO, this class does not keep the session and does not override
     * attachEntity, so entities of this type are never handed it here.
     */
    public CommunityThreadMessagesMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Property ordinals, the bind indices and the cursor offsets.
        // Only ID is NOT NULL. The parent key column is a nullable INTEGER with no foreign-key
        // constraint, so a message row can exist without a thread-page row.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMUNITY_THREAD_MESSAGES_MESSAGE\" (" + //
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"_COMMUNITY_THREAD_MESSAGES_ID\" INTEGER," + // 1: _communityThreadMessagesId
                "\"ID\" TEXT NOT NULL ," + // 2: id
                "\"CREATION_TIMESTAMP\" TEXT," + // 3: creationTimestamp
                "\"MESSAGE\" TEXT," + // 4: message
                "\"IMAGES_STR\" TEXT," + // 5: imagesStr
                "\"AUTHOR_STR\" TEXT," + // 6: authorStr
                "\"STATUS\" TEXT," + // 7: status
                "\"REPLY_COUNT\" INTEGER," + // 8: replyCount
                "\"PARENT_MESSAGE_STR\" TEXT," + // 9: parentMessageStr
                "\"EVENT_STR\" TEXT," + // 10: eventStr
                "\"_DATE\" INTEGER);"); // 11: _date
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMUNITY_THREAD_MESSAGES_MESSAGE__COMMUNITY_THREAD_MESSAGES_ID ON COMMUNITY_THREAD_MESSAGES_MESSAGE" +
                " (\"_COMMUNITY_THREAD_MESSAGES_ID\");");
        // ID is indexed but not unique, so the same message id can be stored more than once, for
        // example under two different thread pages.
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMUNITY_THREAD_MESSAGES_MESSAGE_ID ON COMMUNITY_THREAD_MESSAGES_MESSAGE" +
                " (\"ID\");");
        // CREATION_TIMESTAMP is a TEXT column, so this index and any ORDER BY on it sort by string
        // comparison, not by numeric time.
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMUNITY_THREAD_MESSAGES_MESSAGE_CREATION_TIMESTAMP ON COMMUNITY_THREAD_MESSAGES_MESSAGE" +
                " (\"CREATION_TIMESTAMP\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMUNITY_THREAD_MESSAGES_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommunityThreadMessagesMessage entity) {
        // Null fields below are skipped rather than bound, so bindings left from the previous
        // entity must be cleared first; skipped parameters then stay NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        // A null parent key leaves parameter 2 unbound, so NULL is stored in that column.
        Long _communityThreadMessagesId = entity.get_communityThreadMessagesId();
        if (_communityThreadMessagesId != null) {
            stmt.bindLong(2, _communityThreadMessagesId);
        }
        // ID is NOT NULL and is not checked here, so every message must have its id set before it
        // is saved.
        stmt.bindString(3, entity.getId());
 
        String creationTimestamp = entity.getCreationTimestamp();
        if (creationTimestamp != null) {
            stmt.bindString(4, creationTimestamp);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
 
        String imagesStr = entity.getImagesStr();
        if (imagesStr != null) {
            stmt.bindString(6, imagesStr);
        }
 
        String authorStr = entity.getAuthorStr();
        if (authorStr != null) {
            stmt.bindString(7, authorStr);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
 
        // replyCount is bound as a long at parameter 9, which is its ordinal 8 plus one.
        Integer replyCount = entity.getReplyCount();
        if (replyCount != null) {
            stmt.bindLong(9, replyCount);
        }
 
        String parentMessageStr = entity.getParentMessageStr();
        if (parentMessageStr != null) {
            stmt.bindString(10, parentMessageStr);
        }
 
        String eventStr = entity.getEventStr();
        if (eventStr != null) {
            stmt.bindString(11, eventStr);
        }
 
        // _date is the last parameter, 12, which matches ordinal 11.
        Long _date = entity.get_date();
        if (_date != null) {
            stmt.bindLong(12, _date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommunityThreadMessagesMessage entity) {
        // Mirror of the DatabaseStatement version for SQLiteStatement; keep both in step.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Long _communityThreadMessagesId = entity.get_communityThreadMessagesId();
        if (_communityThreadMessagesId != null) {
            stmt.bindLong(2, _communityThreadMessagesId);
        }
        stmt.bindString(3, entity.getId());
 
        String creationTimestamp = entity.getCreationTimestamp();
        if (creationTimestamp != null) {
            stmt.bindString(4, creationTimestamp);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
 
        String imagesStr = entity.getImagesStr();
        if (imagesStr != null) {
            stmt.bindString(6, imagesStr);
        }
 
        String authorStr = entity.getAuthorStr();
        if (authorStr != null) {
            stmt.bindString(7, authorStr);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
 
        Integer replyCount = entity.getReplyCount();
        if (replyCount != null) {
            stmt.bindLong(9, replyCount);
        }
 
        String parentMessageStr = entity.getParentMessageStr();
        if (parentMessageStr != null) {
            stmt.bindString(10, parentMessageStr);
        }
 
        String eventStr = entity.getEventStr();
        if (eventStr != null) {
            stmt.bindString(11, eventStr);
        }
 
        Long _date = entity.get_date();
        if (_date != null) {
            stmt.bindLong(12, _date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _ID from the entity's first column at offset. A NULL value gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CommunityThreadMessagesMessage readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+11 in ordinal order, so with offset 0 the parent key
        // is column 1 and _date is column 11. Only ID skips the isNull check, matching its NOT
        // NULL column.
        CommunityThreadMessagesMessage entity = new CommunityThreadMessagesMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // _communityThreadMessagesId
            cursor.getString(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // creationTimestamp
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // message
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imagesStr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // authorStr
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // replyCount
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // parentMessageStr
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // eventStr
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // _date
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, CommunityThreadMessagesMessage entity, int offset) {
        // In-place refresh using the same mapping as the constructor form; change both together.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_communityThreadMessagesId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setId(cursor.getString(offset + 2));
        entity.setCreationTimestamp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImagesStr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAuthorStr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReplyCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setParentMessageStr(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEventStr(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.set_date(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CommunityThreadMessagesMessage entity, long rowId) {
        // Stores the row id that SQLite assigned on insert in the entity; updates and deletes use
        // it as the key.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CommunityThreadMessagesMessage entity) {
        // Returns null for a null entity, or for one not yet inserted.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "messages" to-many relationship of CommunityThreadMessages. */
    public List<CommunityThreadMessagesMessage> _queryCommunityThreadMessages_Messages(Long _communityThreadMessagesId) {
        // Locks on this DAO so that two threads calling at the same time build and assign the
        // shared query only once.
        synchronized (this) {
            if (communityThreadMessages_MessagesQuery == null) {
                QueryBuilder<CommunityThreadMessagesMessage> queryBuilder = queryBuilder();
                // eq(null) adds a placeholder condition whose value is supplied on each call
                // through setParameter. This lets the single built query be reused for any parent
                // key.
                queryBuilder.where(CommunityThreadMessagesMessageDao$Properties._communityThreadMessagesId.eq(null));
                communityThreadMessages_MessagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance tied to the calling thread, so setting its
        // parameter does not change what another thread's call sees. This is why it can run
        // outside the lock.
        Query<CommunityThreadMessagesMessage> query = communityThreadMessages_MessagesQuery.forCurrentThread();
        // Parameter 0 is the first and only where condition, the parent key. For example, passing
        // 7 lists every message whose _COMMUNITY_THREAD_MESSAGES_ID is 7.
        query.setParameter(0, _communityThreadMessagesId);
        // Runs the query and loads all matching rows into a list. No ordering is specified, so
        // rows come back in whatever order SQLite returns them.
        return query.list();
    }

}
