/*
 * Maps CommunityMember objects to rows of the COMMUNITY_MEMBER table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, the two bindValues overloads copy
 * entity fields into insert or update statement parameters, and the readEntity and readKey methods
 * rebuild entities and keys from a cursor. After an insert, updateKeyAfterInsert writes the SQLite
 * row id back into the entity. _queryCommunityMembers_Members lists the rows whose
 * _COMMUNITY_MEMBERS_ID equals a given parent id, using one query that is built once and then
 * reused on each thread. Column positions 0 to 14 must match across CREATE TABLE, the bind
 * indexes, the cursor offsets and the CommunityMemberDao$Properties ordinals.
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
 * DAO for table "COMMUNITY_MEMBER".
 */
public class CommunityMemberDao extends AbstractDao<CommunityMember, Long>  {

    /**
     * The SQL strings below repeat this name as literals, so a rename has to change them as well.
     */
    public static final String TABLENAME = "COMMUNITY_MEMBER";

    /**
     * Lazily built query shared by all threads; it is null until the first
     * _queryCommunityMembers_Members call, which builds it while holding this DAO's lock.
     */
    private Query<CommunityMember> communityMembers_MembersQuery;

    public CommunityMemberDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; unlike CommunityMembersDao, no field here keeps it.
     */
    public CommunityMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table statement and the index statement, so calling
        // with true on an existing schema fails on neither.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes positions 0 to 14, which bindValues uses as index+1 and
        // readEntity uses as offset+position; adding or reordering a column means updating all of
        // them and the Properties ordinals together. _ID left NULL on insert gets a new value from
        // AUTOINCREMENT.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMUNITY_MEMBER\" (" + //
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"_COMMUNITY_MEMBERS_ID\" INTEGER," + // 1: _communityMembersId
                "\"ONLINE_ID\" TEXT," + // 2: onlineId
                "\"MESSAGE\" TEXT," + // 3: message
                "\"ROLE\" TEXT," + // 4: role
                "\"AVATAR_STR\" TEXT," + // 5: avatarStr
                "\"FIRST_NAME\" TEXT," + // 6: firstName
                "\"MIDDLE_NAME\" TEXT," + // 7: middleName
                "\"LAST_NAME\" TEXT," + // 8: lastName
                "\"DISPLAY_NAME\" TEXT," + // 9: displayName
                "\"IS_OFFICIALLY_VERIFIED\" INTEGER," + // 10: isOfficiallyVerified
                "\"PROFILE_IMAGE_STR\" TEXT," + // 11: profileImageStr
                "\"COUNTRY\" TEXT," + // 12: country
                "\"LANGUAGE_INT\" INTEGER," + // 13: languageInt
                "\"_DATE\" INTEGER);"); // 14: _date
        // A non-unique index, so many members can share one parent id; it serves the lookup in
        // _queryCommunityMembers_Members.
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMUNITY_MEMBER__COMMUNITY_MEMBERS_ID ON COMMUNITY_MEMBER" +
                " (\"_COMMUNITY_MEMBERS_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named; SQLite removes its indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMUNITY_MEMBER\"";
        db.execSQL(sql);
    }

    /**
     * Copies an entity into the statement's 1-based parameters: property ordinal n goes to index
     * n+1, so displayName (ordinal 9) binds at 10. This overload must bind exactly what the
     * SQLiteStatement overload binds.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CommunityMember entity) {
        // The statement is reused across entities, so clearing first makes any null field skipped
        // below leave its parameter NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null id is left unbound, so _ID gets NULL and SQLite assigns the key, which
        // updateKeyAfterInsert then stores on the entity.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Long _communityMembersId = entity.get_communityMembersId();
        if (_communityMembersId != null) {
            stmt.bindLong(2, _communityMembersId);
        }
 
        String onlineId = entity.getOnlineId();
        if (onlineId != null) {
            stmt.bindString(3, onlineId);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(5, role);
        }
 
        String avatarStr = entity.getAvatarStr();
        if (avatarStr != null) {
            stmt.bindString(6, avatarStr);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(7, firstName);
        }
 
        String middleName = entity.getMiddleName();
        if (middleName != null) {
            stmt.bindString(8, middleName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(9, lastName);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(10, displayName);
        }
 
        Boolean isOfficiallyVerified = entity.getIsOfficiallyVerified();
        // Booleans are stored as INTEGER 1 or 0; readEntity turns any non-zero value back into
        // true.
        if (isOfficiallyVerified != null) {
            stmt.bindLong(11, isOfficiallyVerified ? 1L: 0L);
        }
 
        String profileImageStr = entity.getProfileImageStr();
        if (profileImageStr != null) {
            stmt.bindString(12, profileImageStr);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(13, country);
        }
 
        Integer languageInt = entity.getLanguageInt();
        if (languageInt != null) {
            stmt.bindLong(14, languageInt);
        }
 
        Long _date = entity.get_date();
        if (_date != null) {
            stmt.bindLong(15, _date);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for a raw Android SQLiteStatement; a
     * change to one has to be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CommunityMember entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Long _communityMembersId = entity.get_communityMembersId();
        if (_communityMembersId != null) {
            stmt.bindLong(2, _communityMembersId);
        }
 
        String onlineId = entity.getOnlineId();
        if (onlineId != null) {
            stmt.bindString(3, onlineId);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(5, role);
        }
 
        String avatarStr = entity.getAvatarStr();
        if (avatarStr != null) {
            stmt.bindString(6, avatarStr);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(7, firstName);
        }
 
        String middleName = entity.getMiddleName();
        if (middleName != null) {
            stmt.bindString(8, middleName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(9, lastName);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(10, displayName);
        }
 
        Boolean isOfficiallyVerified = entity.getIsOfficiallyVerified();
        if (isOfficiallyVerified != null) {
            stmt.bindLong(11, isOfficiallyVerified ? 1L: 0L);
        }
 
        String profileImageStr = entity.getProfileImageStr();
        if (profileImageStr != null) {
            stmt.bindString(12, profileImageStr);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(13, country);
        }
 
        Integer languageInt = entity.getLanguageInt();
        if (languageInt != null) {
            stmt.bindLong(14, languageInt);
        }
 
        Long _date = entity.get_date();
        if (_date != null) {
            stmt.bindLong(15, _date);
        }
    }

    /**
     * Called after an insert with the new row id, for example 42: it sets _id to 42 on the entity
     * that was passed in and returns 42 as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(CommunityMember entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CommunityMember entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Declares CommunityMember instances mutable to the base class; updateKeyAfterInsert and the
     * in-place readEntity both set fields on existing objects.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public CommunityMember readEntity(Cursor cursor, int offset) {
        // offset is the cursor position of this entity's first column, so the same code reads a
        // plain row (offset 0) or a slice of a wider row. Each isNull check keeps SQL NULL as Java
        // null instead of whatever getLong, getInt or getString return for NULL.
        CommunityMember entity = new CommunityMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // _communityMembersId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // onlineId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // role
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatarStr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // firstName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // middleName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // displayName
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isOfficiallyVerified
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // profileImageStr
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // country
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // languageInt
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // _date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CommunityMember entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the constructor
        // form, overwriting every field including _id.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_communityMembersId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOnlineId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRole(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatarStr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFirstName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMiddleName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDisplayName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsOfficiallyVerified(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setProfileImageStr(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCountry(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLanguageInt(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.set_date(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, and returns null when _ID is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** Internal query returning the members that belong to the given CommunityMembers id. */
    public List<CommunityMember> _queryCommunityMembers_Members(Long _communityMembersId) {
        // The lock covers only building the shared query, so two threads cannot both build it;
        // running the query happens outside the lock.
        synchronized (this) {
            if (communityMembers_MembersQuery == null) {
                QueryBuilder<CommunityMember> queryBuilder = queryBuilder();
                // eq(null) only creates a parameter slot; the real parent id is set on each call
                // below.
                queryBuilder.where(CommunityMemberDao$Properties._communityMembersId.eq(null));
                communityMembers_MembersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter cannot alter a
        // query another thread is running.
        Query<CommunityMember> query = communityMembers_MembersQuery.forCurrentThread();
        query.setParameter(0, _communityMembersId);
        // Runs the query and loads every matching row at once; when no row matches, the list is
        // empty.
        return query.list();
    }

}
