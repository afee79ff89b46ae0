/*
 * Maps each paging record to a row of COMMUNITY_THREAD_MESSAGES and back; a record holds one
 * community and thread pair with its limit, offset, total, size, next and previous values, last
 * message id and a date. createTable and dropTable manage the schema. bindValues fills insert and
 * update statements from an entity. readEntity and readKey rebuild entities from cursor columns in
 * the same column order. After an insert, updateKeyAfterInsert writes the new row id into the
 * entity, and attachEntity passes the stored session to each entity the DAO manages.
 */
package com.ralverio.mobilecommunity.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMMUNITY_THREAD_MESSAGES".
*/
public class CommunityThreadMessagesDao extends AbstractDao<CommunityThreadMessages, Long> {

    /**
     * Table name, matching the literal that is quoted in createTable, dropTable and the index
     * statements.
     */
    public static final String TABLENAME = "COMMUNITY_THREAD_MESSAGES";

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then passes null to each entity.
     */
    private DaoSession daoSession;


    public CommunityThreadMessagesDao(DaoConfig config) {
        super(config);
    }
    
    public CommunityThreadMessagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, every statement gets "IF NOT EXISTS ", for example CREATE
        // TABLE IF NOT EXISTS "COMMUNITY_THREAD_MESSAGES" (...), so running it against an existing
        // schema does not fail. The same prefix is reused for each index statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals, the bind indices (ordinal plus one)
        // and the cursor offsets in readEntity. AUTOINCREMENT lets SQLite assign _ID when the
        // parameter is left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMUNITY_THREAD_MESSAGES\" (" + //
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"_COMMUNITY_ID\" TEXT NOT NULL ," + // 1: _communityId
                "\"_THREAD_ID\" TEXT NOT NULL ," + // 2: _threadId
                "\"_LIMIT\" INTEGER," + // 3: _limit
                "\"OFFSET\" INTEGER," + // 4: offset
                "\"TOTAL\" INTEGER," + // 5: total
                "\"SIZE\" INTEGER," + // 6: size
                "\"NEXT\" TEXT," + // 7: next
                "\"PREVIOUS\" TEXT," + // 8: previous
                "\"LAST_MESSAGE_ID\" TEXT," + // 9: lastMessageId
                "\"_DATE\" INTEGER);"); // 10: _date
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMUNITY_THREAD_MESSAGES__COMMUNITY_ID ON COMMUNITY_THREAD_MESSAGES" +
                " (\"_COMMUNITY_ID\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMUNITY_THREAD_MESSAGES__THREAD_ID ON COMMUNITY_THREAD_MESSAGES" +
                " (\"_THREAD_ID\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMUNITY_THREAD_MESSAGES__LIMIT ON COMMUNITY_THREAD_MESSAGES" +
                " (\"_LIMIT\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMUNITY_THREAD_MESSAGES_OFFSET ON COMMUNITY_THREAD_MESSAGES" +
                " (\"OFFSET\");");
        // Allows only one row per combination of community, thread, limit and offset, so inserting
        // a second row for the same page fails. SQLite treats NULLs as distinct in a unique index,
        // so rows with a null limit or offset never collide.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_COMMUNITY_THREAD_MESSAGES__COMMUNITY_ID__THREAD_ID__LIMIT_OFFSET ON COMMUNITY_THREAD_MESSAGES" +
                " (\"_COMMUNITY_ID\",\"_THREAD_ID\",\"_LIMIT\",\"OFFSET\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist raises an error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMUNITY_THREAD_MESSAGES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommunityThreadMessages entity) {
        // The statement is reused and null fields below are skipped rather than bound, so values
        // left from the previous entity must be cleared first. An unbound parameter is NULL in
        // SQLite.
        stmt.clearBindings();
 
        // A null _id leaves parameter 1 unbound, so on insert the AUTOINCREMENT column receives a
        // new value.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Unlike the other fields, there is no null check here. Both id columns are NOT NULL, so
        // the entity must carry a community id and a thread id before it is saved.
        stmt.bindString(2, entity.get_communityId());
        stmt.bindString(3, entity.get_threadId());
 
        // Integer fields are bound with bindLong at their ordinal plus one. For example, a limit
        // of 20 goes to parameter 4, since _limit has ordinal 3.
        Integer _limit = entity.get_limit();
        if (_limit != null) {
            stmt.bindLong(4, _limit);
        }
 
        Integer offset = entity.getOffset();
        if (offset != null) {
            stmt.bindLong(5, offset);
        }
 
        Integer total = entity.getTotal();
        if (total != null) {
            stmt.bindLong(6, total);
        }
 
        Integer size = entity.getSize();
        if (size != null) {
            stmt.bindLong(7, size);
        }
 
        String next = entity.getNext();
        if (next != null) {
            stmt.bindString(8, next);
        }
 
        String previous = entity.getPrevious();
        if (previous != null) {
            stmt.bindString(9, previous);
        }
 
        String lastMessageId = entity.getLastMessageId();
        if (lastMessageId != null) {
            stmt.bindString(10, lastMessageId);
        }
 
        Long _date = entity.get_date();
        if (_date != null) {
            stmt.bindLong(11, _date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommunityThreadMessages entity) {
        // Same binding as the DatabaseStatement version, used on the Android SQLiteStatement path.
        // The two methods must stay identical.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindString(2, entity.get_communityId());
        stmt.bindString(3, entity.get_threadId());
 
        Integer _limit = entity.get_limit();
        if (_limit != null) {
            stmt.bindLong(4, _limit);
        }
 
        Integer offset = entity.getOffset();
        if (offset != null) {
            stmt.bindLong(5, offset);
        }
 
        Integer total = entity.getTotal();
        if (total != null) {
            stmt.bindLong(6, total);
        }
 
        Integer size = entity.getSize();
        if (size != null) {
            stmt.bindLong(7, size);
        }
 
        String next = entity.getNext();
        if (next != null) {
            stmt.bindString(8, next);
        }
 
        String previous = entity.getPrevious();
        if (previous != null) {
            stmt.bindString(9, previous);
        }
 
        String lastMessageId = entity.getLastMessageId();
        if (lastMessageId != null) {
            stmt.bindString(10, lastMessageId);
        }
 
        Long _date = entity.get_date();
        if (_date != null) {
            stmt.bindLong(11, _date);
        }
    }

    @Override
    protected final void attachEntity(CommunityThreadMessages entity) {
        // After the base class attaches the entity, the entity is given this DAO's stored session.
        // That session is null if the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the cursor, so column offset+0
        // is _ID. A NULL value there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CommunityThreadMessages readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+10 in ordinal order, so with offset 0 the _date
        // comes from column 10. The two NOT NULL id columns are read without an isNull check.
        // Nullable integer columns become null Integers rather than 0.
        CommunityThreadMessages entity = new CommunityThreadMessages( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getString(offset + 1), // _communityId
            cursor.getString(offset + 2), // _threadId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // _limit
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // offset
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // total
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // size
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // next
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // previous
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lastMessageId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // _date
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, CommunityThreadMessages entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor form above; change both together.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_communityId(cursor.getString(offset + 1));
        entity.set_threadId(cursor.getString(offset + 2));
        entity.set_limit(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setOffset(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTotal(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSize(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setNext(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPrevious(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastMessageId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.set_date(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CommunityThreadMessages entity, long rowId) {
        // Copies the row id that SQLite assigned on insert into the entity, so later updates and
        // deletes find the row by _id.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CommunityThreadMessages entity) {
        // Returns a null key for a null entity, or for one never inserted whose _id is still null.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class update rows by key; that key field is filled by
        // updateKeyAfterInsert.
        return true;
    }
    
}
