/*
 * Stores CommunityThread objects in the COMMUNITY_THREAD table through greenDAO. createTable and
 * dropTable manage the schema, bindValues copies an entity into a statement, and readEntity
 * rebuilds one from a cursor row, all in Properties order. After an insert, updateKeyAfterInsert
 * stores the generated row id in the entity for getKey to return.
 */
package com.ralverio.mobilecommunity.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMMUNITY_THREAD".
*/
public class CommunityThreadDao extends AbstractDao<CommunityThread, Long> {

    public static final String TABLENAME = "COMMUNITY_THREAD";

    public CommunityThreadDao(DaoConfig config) {
        super(config);
    }
    
    public CommunityThreadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the prefix goes into both the table and the index statement, so a
        // repeated call on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column besides the key carries a constraint, so any other field may be null on write
        // and on read.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMUNITY_THREAD\" (" +
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"_COMMUNITY_ID\" TEXT," + // 1: _communityId
                "\"ID\" TEXT," + // 2: id
                "\"TYPE\" TEXT," + // 3: type
                "\"NAME\" TEXT," + // 4: name
                "\"_DATE\" INTEGER);"); // 5: _date
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMUNITY_THREAD__COMMUNITY_ID ON COMMUNITY_THREAD" +
                " (\"_COMMUNITY_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMUNITY_THREAD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommunityThread entity) {
        // Clearing resets all six parameters to NULL, so a null field does not keep the value
        // bound for the previous entity.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // Bind index is ordinal plus one; when _id is null the parameter stays NULL and SQLite
            // assigns the next AUTOINCREMENT value.
            stmt.bindLong(1, _id);
        }
 
        String _communityId = entity.get_communityId();
        if (_communityId != null) {
            // The parent key is a String here and is bound as text, unlike the Long parent key of
            // the session table.
            stmt.bindString(2, _communityId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(3, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long _date = entity.get_date();
        if (_date != null) {
            stmt.bindLong(6, _date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommunityThread entity) {
        // Same mapping as the DatabaseStatement overload; a change to one must be made to the
        // other.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String _communityId = entity.get_communityId();
        if (_communityId != null) {
            stmt.bindString(2, _communityId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(3, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long _date = entity.get_date();
        if (_date != null) {
            stmt.bindLong(6, _date);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(CommunityThread entity, long rowId) {
        // SQLite's row id equals _ID for an INTEGER PRIMARY KEY, so the entity can then be updated
        // or deleted by key.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CommunityThread entity) {
        // Returns null for a null entity and for one not yet inserted.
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
    
    @Override
    public CommunityThread readEntity(Cursor cursor, int offset) {
        // Field k is read at offset + k; every column is null-checked because none is declared NOT
        // NULL.
        CommunityThread entity = new CommunityThread(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // _communityId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // _date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CommunityThread entity, int offset) {
        // In-place counterpart of the constructing readEntity, with the same offsets; the two must
        // stay in step.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_communityId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.set_date(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at offset + 0, returning null when it holds NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
}
