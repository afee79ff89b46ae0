/*
 * Maps CommunityMembers objects to rows of the COMMUNITY_MEMBERS table through greenDAO's
 * AbstractDao. Each row holds one community id, role, limit and offset together with the total,
 * size and next/previous strings stored with it, and a unique index allows only one row per id,
 * role, limit and offset combination. bindValues writes fields to statement parameters, readEntity
 * and readKey read them back by column position, and updateKeyAfterInsert stores the generated id.
 * When the session-taking constructor is used, every entity the base class attaches also receives
 * that DaoSession.
 */
package com.ralverio.mobilecommunity.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMMUNITY_MEMBERS".
*/
public class CommunityMembersDao extends AbstractDao<CommunityMembers, Long>  {

    public static final String TABLENAME = "COMMUNITY_MEMBERS";

    /**
     * The session handed to each attached entity; it stays null when the single-argument
     * constructor is used.
     */
    private DaoSession daoSession;


    public CommunityMembersDao(DaoConfig config) {
        super(config);
    }
    
    public CommunityMembersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _COMMUNITY_ID is NOT NULL, so bindValues binds it without a null check and readEntity
        // reads it without isNull; making it nullable means changing both.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMUNITY_MEMBERS\" (" + //
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"_COMMUNITY_ID\" TEXT NOT NULL ," + // 1: _communityId
                "\"_ROLE\" INTEGER," + // 2: _role
                "\"_LIMIT\" INTEGER," + // 3: _limit
                "\"OFFSET\" INTEGER," + // 4: offset
                "\"TOTAL\" INTEGER," + // 5: total
                "\"SIZE\" INTEGER," + // 6: size
                "\"NEXT\" TEXT," + // 7: next
                "\"PREVIOUS\" TEXT," + // 8: previous
                "\"_DATE\" INTEGER);"); // 9: _date
        // At most one row per combination of community id, role, limit and offset, for example
        // ("c1", 2, 20, 40); a plain insert of a second row with that combination fails on the
        // constraint. SQLite treats NULLs as distinct here, so rows with a null role, limit or
        // offset are not deduplicated.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_COMMUNITY_MEMBERS__COMMUNITY_ID__ROLE__LIMIT_OFFSET ON COMMUNITY_MEMBERS" +
                " (\"_COMMUNITY_ID\",\"_ROLE\",\"_LIMIT\",\"OFFSET\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMUNITY_MEMBERS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommunityMembers entity) {
        // Clearing first keeps any null field skipped below as a NULL parameter rather than the
        // previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Precondition: get_communityId() must be non-null, since unlike the other fields it is
        // bound without a check.
        stmt.bindString(2, entity.get_communityId());
 
        Integer _role = entity.get_role();
        if (_role != null) {
            stmt.bindLong(3, _role);
        }
 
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
 
        Long _date = entity.get_date();
        if (_date != null) {
            stmt.bindLong(10, _date);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload for a raw Android SQLiteStatement; the two
     * must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CommunityMembers entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindString(2, entity.get_communityId());
 
        Integer _role = entity.get_role();
        if (_role != null) {
            stmt.bindLong(3, _role);
        }
 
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
 
        Long _date = entity.get_date();
        if (_date != null) {
            stmt.bindLong(10, _date);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(CommunityMembers entity, long rowId) {
        // Stores the new row id as _id and returns it as the key, for example 7 gives _id 7.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CommunityMembers entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Tells the base class that CommunityMembers instances can have fields set in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public CommunityMembers readEntity(Cursor cursor, int offset) {
        // _communityId is read directly with no isNull check, which relies on the NOT NULL column;
        // offset is where this entity's first column sits in the cursor.
        CommunityMembers entity = new CommunityMembers( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getString(offset + 1), // _communityId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // _role
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // _limit
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // offset
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // total
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // size
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // next
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // previous
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // _date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CommunityMembers entity, int offset) {
        // Refreshes an existing instance in place, overwriting every field with the same column
        // mapping as the constructor form.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_communityId(cursor.getString(offset + 1));
        entity.set_role(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.set_limit(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setOffset(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTotal(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSize(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setNext(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPrevious(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.set_date(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, or returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /**
     * Runs the base attach first, then gives the entity this DAO's session; when daoSession is
     * null, the entity receives null.
     */
    @Override
    protected final void attachEntity(CommunityMembers entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
    
}
