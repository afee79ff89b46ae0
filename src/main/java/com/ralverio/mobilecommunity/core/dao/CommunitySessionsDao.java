/*
 * Maps CommunitySessions to the COMMUNITY_SESSIONS table for greenDAO. It creates and drops the
 * table and its unique index. It binds entity fields into statements at positions 1 to 11 and
 * reads rows back from a cursor starting at a given column offset. After an insert it writes the
 * generated row id into the entity. When it attaches entities it passes them the DaoSession, which
 * they need for lazy relations and active operations. Column order must agree across createTable,
 * both bindValues methods, both readEntity methods and CommunitySessionsDao$Properties.
 */
package com.ralverio.mobilecommunity.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CommunitySessionsDao extends AbstractDao<CommunitySessions, Long> {

    public static final String TABLENAME = "COMMUNITY_SESSIONS";

    /**
     * Stays null when the single-argument constructor is used; attachEntity then passes null,
     * leaving entities detached.
     */
    private DaoSession daoSession;

    public CommunitySessionsDao(DaoConfig config) {
        super(config);
    }

    public CommunitySessionsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to the index statement, so running this again with true does
        // not fail on either object.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With INTEGER PRIMARY KEY AUTOINCREMENT, an _ID left unbound on insert gets a new id from
        // SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMUNITY_SESSIONS\" (" + //
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"_COMMUNITY_ID\" TEXT NOT NULL ," + // 1: _communityId
                "\"_SESSION_TYPE\" INTEGER," + // 2: _sessionType
                "\"_SESSION_BIND_TYPE\" INTEGER," + // 3: _sessionBindType
                "\"_LIMIT\" INTEGER," + // 4: _limit
                "\"OFFSET\" INTEGER," + // 5: offset
                "\"TOTAL\" INTEGER," + // 6: total
                "\"SIZE\" INTEGER," + // 7: size
                "\"NEXT\" TEXT," + // 8: next
                "\"PREVIOUS\" TEXT," + // 9: previous
                "\"_DATE\" INTEGER);"); // 10: _date
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_COMMUNITY_SESSIONS__COMMUNITY_ID__SESSION_TYPE__SESSION_BIND_TYPE__LIMIT_OFFSET ON COMMUNITY_SESSIONS" +
                " (\"_COMMUNITY_ID\",\"_SESSION_TYPE\",\"_SESSION_BIND_TYPE\",\"_LIMIT\",\"OFFSET\");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping a table also drops its indexes, so the unique index needs no
        // separate statement.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMUNITY_SESSIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommunitySessions entity) {
        // Statements are reused, and null fields below are skipped rather than bound. Clearing
        // first makes those slots NULL; without it, they would keep the previous entity's values.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            // A null id stays unbound, so an insert stores NULL and SQLite assigns the key.
            stmt.bindLong(1, _id);
        }
        // Not null-checked, because the column is NOT NULL; a null community id must not reach
        // this point.
        stmt.bindString(2, entity.get_communityId());

        Integer _sessionType = entity.get_sessionType();
        if (_sessionType != null) {
            // Integer values are widened to long, because the statement binds all integers as
            // 64-bit.
            stmt.bindLong(3, _sessionType);
        }

        Integer _sessionBindType = entity.get_sessionBindType();
        if (_sessionBindType != null) {
            stmt.bindLong(4, _sessionBindType);
        }

        Integer _limit = entity.get_limit();
        if (_limit != null) {
            stmt.bindLong(5, _limit);
        }

        Integer offset = entity.getOffset();
        if (offset != null) {
            stmt.bindLong(6, offset);
        }

        Integer total = entity.getTotal();
        if (total != null) {
            stmt.bindLong(7, total);
        }

        Integer size = entity.getSize();
        if (size != null) {
            stmt.bindLong(8, size);
        }

        String next = entity.getNext();
        if (next != null) {
            stmt.bindString(9, next);
        }

        String previous = entity.getPrevious();
        if (previous != null) {
            stmt.bindString(10, previous);
        }

        Long _date = entity.get_date();
        if (_date != null) {
            stmt.bindLong(11, _date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommunitySessions entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindString(2, entity.get_communityId());

        Integer _sessionType = entity.get_sessionType();
        if (_sessionType != null) {
            stmt.bindLong(3, _sessionType);
        }

        Integer _sessionBindType = entity.get_sessionBindType();
        if (_sessionBindType != null) {
            stmt.bindLong(4, _sessionBindType);
        }

        Integer _limit = entity.get_limit();
        if (_limit != null) {
            stmt.bindLong(5, _limit);
        }

        Integer offset = entity.getOffset();
        if (offset != null) {
            stmt.bindLong(6, offset);
        }

        Integer total = entity.getTotal();
        if (total != null) {
            stmt.bindLong(7, total);
        }

        Integer size = entity.getSize();
        if (size != null) {
            stmt.bindLong(8, size);
        }

        String next = entity.getNext();
        if (next != null) {
            stmt.bindString(9, next);
        }

        String previous = entity.getPrevious();
        if (previous != null) {
            stmt.bindString(10, previous);
        }

        Long _date = entity.get_date();
        if (_date != null) {
            stmt.bindLong(11, _date);
        }
    }

    @Override
    protected final void attachEntity(CommunitySessions entity) {
        // The base class attaches first, then the entity receives the session its lazy getter and
        // active methods depend on.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the key is read at
        // offset + 0, e.g. column 3 when the row starts at column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public CommunitySessions readEntity(Cursor cursor, int offset) {
        // Column offset + 1 is read directly because it is NOT NULL. Every other column is checked
        // with isNull first, so SQL NULL becomes Java null instead of whatever getInt or getLong
        // returns for it.
        CommunitySessions entity = new CommunitySessions( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.getString(offset + 1), // _communityId
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // _sessionType
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // _sessionBindType
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // _limit
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // offset
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // total
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // size
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // next
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // previous
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // _date
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, CommunitySessions entity, int offset) {
        // Overwrites an existing instance in place, which is what refresh uses. The cached
        // sessions list is not touched, so children stay as loaded until resetSessions.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_communityId(cursor.getString(offset + 1));
        entity.set_sessionType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.set_sessionBindType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.set_limit(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setOffset(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTotal(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSize(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setNext(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPrevious(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.set_date(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(CommunitySessions entity, long rowId) {
        // rowId is the new _ID, because an INTEGER PRIMARY KEY column aliases SQLite's rowid; the
        // entity gets it so later update or delete calls can find the row.
        entity.set_id(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(CommunitySessions entity) {
        // Returns null for a null entity, and also for an entity not yet inserted.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh on these entities.
        return true;
    }

}
