/*
 * Maps Communities entities to rows of the COMMUNITIES SQLite table through greenDAO's
 * AbstractDao, keyed by a Long _id. Four things must stay aligned: the ordinal in each Properties
 * entry, the column order in createTable, the 1-based slots in bindValues and the cursor positions
 * in readEntity. Column n is bind slot n+1 and cursor position offset+n. On insert, greenDAO calls
 * bindValues, and updateKeyAfterInsert then writes the generated row id back into the entity. On
 * load, readKey and readEntity build the entity from a cursor, and attachEntity gives it this
 * DAO's session. A unique index over seven query columns keeps one cached page per combination of
 * paging position and query parameters.
 */
package com.ralverio.mobilecommunity.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COMMUNITIES".
*/
public class CommunitiesDao extends AbstractDao<Communities, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, since those build their SQL
     * from literals rather than from this constant.
     */
    public static final String TABLENAME = "COMMUNITIES";

    /**
     * Properties of entity Communities.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal, and it must equal that
         * column's position in createTable and its cursor offset in readEntity. Only _id is marked
         * as the primary key, which is why getKey and updateKeyAfterInsert work on it.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Offset = new Property(1, Integer.class, "offset", false, "OFFSET");
        public final static Property Total = new Property(2, Integer.class, "total", false, "TOTAL");
        public final static Property Size = new Property(3, Integer.class, "size", false, "SIZE");
        public final static Property Next = new Property(4, String.class, "next", false, "NEXT");
        public final static Property Previous = new Property(5, String.class, "previous", false, "PREVIOUS");
        /**
         * Stored as an INTEGER column. bindValues writes 1 or 0, and readEntity turns any nonzero
         * value back into true.
         */
        public final static Property CanCreateCommunity = new Property(6, Boolean.class, "canCreateCommunity", false, "CAN_CREATE_COMMUNITY");
        public final static Property NumAvailable = new Property(7, Integer.class, "numAvailable", false, "NUM_AVAILABLE");
        public final static Property NumOwner = new Property(8, Integer.class, "numOwner", false, "NUM_OWNER");
        public final static Property NumJoined = new Property(9, Integer.class, "numJoined", false, "NUM_JOINED");
        public final static Property MaxNumberOfCreatedCommunities = new Property(10, Integer.class, "maxNumberOfCreatedCommunities", false, "MAX_NUMBER_OF_CREATED_COMMUNITIES");
        public final static Property MaxUnreadMessageCount = new Property(11, Integer.class, "maxUnreadMessageCount", false, "MAX_UNREAD_MESSAGE_COUNT");
        public final static Property TitleName = new Property(12, String.class, "titleName", false, "TITLE_NAME");
        /**
         * The only property with a primitive type, matching the only NOT NULL column. It is bound
         * unconditionally and read without an isNull check, so it can never come back as null.
         */
        public final static Property _requestType = new Property(13, int.class, "_requestType", false, "_REQUEST_TYPE");
        public final static Property _state = new Property(14, Integer.class, "_state", false, "_STATE");
        public final static Property _queryName = new Property(15, String.class, "_queryName", false, "_QUERY_NAME");
        public final static Property _queryTimezone = new Property(16, Integer.class, "_queryTimezone", false, "_QUERY_TIMEZONE");
        public final static Property _queryNpLanguage = new Property(17, Integer.class, "_queryNpLanguage", false, "_QUERY_NP_LANGUAGE");
        public final static Property _limit = new Property(18, Integer.class, "_limit", false, "_LIMIT");
        /**
         * Read back with getLong rather than getInt, so values beyond the int range survive a
         * round trip.
         */
        public final static Property _date = new Property(19, Long.class, "_date", false, "_DATE");
    }

    /**
     * Stays null when the single-argument constructor is used, and attachEntity then passes that
     * null on to each loaded entity.
     */
    private DaoSession daoSession;


    public CommunitiesDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is kept here as well as in the superclass so that attachEntity can hand it to
     * every entity this DAO loads.
     */
    public CommunitiesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index statements. With ifNotExists
        // true, calling createTable on an existing schema skips both instead of failing on the
        // second.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on the INTEGER PRIMARY KEY makes SQLite hand out ids that are not reused
        // after deletes. In the unique index, SQLite treats NULLs as distinct. So two rows with
        // identical values that both have, say, a NULL _STATE do not conflict, and uniqueness is
        // only enforced when all seven columns are non-null.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMUNITIES\" (" + //
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"OFFSET\" INTEGER," + // 1: offset
                "\"TOTAL\" INTEGER," + // 2: total
                "\"SIZE\" INTEGER," + // 3: size
                "\"NEXT\" TEXT," + // 4: next
                "\"PREVIOUS\" TEXT," + // 5: previous
                "\"CAN_CREATE_COMMUNITY\" INTEGER," + // 6: canCreateCommunity
                "\"NUM_AVAILABLE\" INTEGER," + // 7: numAvailable
                "\"NUM_OWNER\" INTEGER," + // 8: numOwner
                "\"NUM_JOINED\" INTEGER," + // 9: numJoined
                "\"MAX_NUMBER_OF_CREATED_COMMUNITIES\" INTEGER," + // 10: maxNumberOfCreatedCommunities
                "\"MAX_UNREAD_MESSAGE_COUNT\" INTEGER," + // 11: maxUnreadMessageCount
                "\"TITLE_NAME\" TEXT," + // 12: titleName
                "\"_REQUEST_TYPE\" INTEGER NOT NULL ," + // 13: _requestType
                "\"_STATE\" INTEGER," + // 14: _state
                "\"_QUERY_NAME\" TEXT," + // 15: _queryName
                "\"_QUERY_TIMEZONE\" INTEGER," + // 16: _queryTimezone
                "\"_QUERY_NP_LANGUAGE\" INTEGER," + // 17: _queryNpLanguage
                "\"_LIMIT\" INTEGER," + // 18: _limit
                "\"_DATE\" INTEGER);"); // 19: _date
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_COMMUNITIES_OFFSET__REQUEST_TYPE__STATE__QUERY_NAME__QUERY_TIMEZONE__QUERY_NP_LANGUAGE__LIMIT" +
                " ON COMMUNITIES (\"OFFSET\",\"_REQUEST_TYPE\",\"_STATE\",\"_QUERY_NAME\",\"_QUERY_TIMEZONE\",\"_QUERY_NP_LANGUAGE\",\"_LIMIT\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not present makes execSQL throw, so
        // callers should pass true when the schema state is unknown.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMUNITIES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Communities entity) {
        // greenDAO reuses prepared statements across entities, and null fields below skip their
        // bind call. Without this clear, a skipped slot would keep the previous entity's value.
        // For example, if entity A had total 5 and entity B has total null, B would be stored with
        // 5. Cleared slots are written as NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // When _id is null, slot 1 stays NULL on insert and SQLite assigns the next row id,
            // which updateKeyAfterInsert then copies into the entity.
            stmt.bindLong(1, _id);
        }
 
        Integer offset = entity.getOffset();
        if (offset != null) {
            stmt.bindLong(2, offset);
        }
 
        Integer total = entity.getTotal();
        if (total != null) {
            stmt.bindLong(3, total);
        }
 
        Integer size = entity.getSize();
        if (size != null) {
            stmt.bindLong(4, size);
        }
 
        String next = entity.getNext();
        if (next != null) {
            stmt.bindString(5, next);
        }
 
        String previous = entity.getPrevious();
        if (previous != null) {
            stmt.bindString(6, previous);
        }
 
        Boolean canCreateCommunity = entity.getCanCreateCommunity();
        if (canCreateCommunity != null) {
            // Booleans are stored as 1L for true and 0L for false. readEntity reverses this with a
            // nonzero test.
            stmt.bindLong(7, canCreateCommunity ? 1L: 0L);
        }
 
        Integer numAvailable = entity.getNumAvailable();
        if (numAvailable != null) {
            stmt.bindLong(8, numAvailable);
        }
 
        Integer numOwner = entity.getNumOwner();
        if (numOwner != null) {
            stmt.bindLong(9, numOwner);
        }
 
        Integer numJoined = entity.getNumJoined();
        if (numJoined != null) {
            stmt.bindLong(10, numJoined);
        }
 
        Integer maxNumberOfCreatedCommunities = entity.getMaxNumberOfCreatedCommunities();
        if (maxNumberOfCreatedCommunities != null) {
            stmt.bindLong(11, maxNumberOfCreatedCommunities);
        }
 
        Integer maxUnreadMessageCount = entity.getMaxUnreadMessageCount();
        if (maxUnreadMessageCount != null) {
            stmt.bindLong(12, maxUnreadMessageCount);
        }
 
        String titleName = entity.getTitleName();
        if (titleName != null) {
            stmt.bindString(13, titleName);
        }
        // No null guard is needed because the getter's value is bound directly. The column's NOT
        // NULL constraint means this slot must always be filled.
        stmt.bindLong(14, entity.get_requestType());
 
        Integer _state = entity.get_state();
        if (_state != null) {
            stmt.bindLong(15, _state);
        }
 
        String _queryName = entity.get_queryName();
        if (_queryName != null) {
            stmt.bindString(16, _queryName);
        }
 
        Integer _queryTimezone = entity.get_queryTimezone();
        if (_queryTimezone != null) {
            stmt.bindLong(17, _queryTimezone);
        }
 
        Integer _queryNpLanguage = entity.get_queryNpLanguage();
        if (_queryNpLanguage != null) {
            stmt.bindLong(18, _queryNpLanguage);
        }
 
        Integer _limit = entity.get_limit();
        if (_limit != null) {
            stmt.bindLong(19, _limit);
        }
 
        Long _date = entity.get_date();
        if (_date != null) {
            // Slot 20 is the last of twenty columns. Adding a column means extending createTable,
            // Properties, both bindValues overloads and both readEntity methods with the same
            // position.
            stmt.bindLong(20, _date);
        }
    }

    /**
     * This overload takes the platform SQLiteStatement instead of greenDAO's DatabaseStatement,
     * with an identical slot mapping. Any change to one overload must be mirrored in the other, or
     * rows will differ depending on which statement type greenDAO uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Communities entity) {
        // Cleared for the same reason as in the other overload: slots skipped for null fields must
        // not inherit a previous entity's binding.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Integer offset = entity.getOffset();
        if (offset != null) {
            stmt.bindLong(2, offset);
        }
 
        Integer total = entity.getTotal();
        if (total != null) {
            stmt.bindLong(3, total);
        }
 
        Integer size = entity.getSize();
        if (size != null) {
            stmt.bindLong(4, size);
        }
 
        String next = entity.getNext();
        if (next != null) {
            stmt.bindString(5, next);
        }
 
        String previous = entity.getPrevious();
        if (previous != null) {
            stmt.bindString(6, previous);
        }
 
        Boolean canCreateCommunity = entity.getCanCreateCommunity();
        if (canCreateCommunity != null) {
            stmt.bindLong(7, canCreateCommunity ? 1L: 0L);
        }
 
        Integer numAvailable = entity.getNumAvailable();
        if (numAvailable != null) {
            stmt.bindLong(8, numAvailable);
        }
 
        Integer numOwner = entity.getNumOwner();
        if (numOwner != null) {
            stmt.bindLong(9, numOwner);
        }
 
        Integer numJoined = entity.getNumJoined();
        if (numJoined != null) {
            stmt.bindLong(10, numJoined);
        }
 
        Integer maxNumberOfCreatedCommunities = entity.getMaxNumberOfCreatedCommunities();
        if (maxNumberOfCreatedCommunities != null) {
            stmt.bindLong(11, maxNumberOfCreatedCommunities);
        }
 
        Integer maxUnreadMessageCount = entity.getMaxUnreadMessageCount();
        if (maxUnreadMessageCount != null) {
            stmt.bindLong(12, maxUnreadMessageCount);
        }
 
        String titleName = entity.getTitleName();
        if (titleName != null) {
            stmt.bindString(13, titleName);
        }
        stmt.bindLong(14, entity.get_requestType());
 
        Integer _state = entity.get_state();
        if (_state != null) {
            stmt.bindLong(15, _state);
        }
 
        String _queryName = entity.get_queryName();
        if (_queryName != null) {
            stmt.bindString(16, _queryName);
        }
 
        Integer _queryTimezone = entity.get_queryTimezone();
        if (_queryTimezone != null) {
            stmt.bindLong(17, _queryTimezone);
        }
 
        Integer _queryNpLanguage = entity.get_queryNpLanguage();
        if (_queryNpLanguage != null) {
            stmt.bindLong(18, _queryNpLanguage);
        }
 
        Integer _limit = entity.get_limit();
        if (_limit != null) {
            stmt.bindLong(19, _limit);
        }
 
        Long _date = entity.get_date();
        if (_date != null) {
            stmt.bindLong(20, _date);
        }
    }

    @Override
    protected final void attachEntity(Communities entity) {
        // The superclass attaches the entity first, and then the entity receives the session so
        // that it can reach other DAOs. With the single-argument constructor, the entity receives
        // null here.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the cursor column where this entity's columns begin, which may be nonzero
        // when a query joins several tables. The key sits at offset+0, and a NULL key yields null
        // rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Communities readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor's order, which matches the column order. Each
        // nullable column is tested with isNull first so that a stored NULL becomes null instead
        // of whatever number getInt or getLong would return. For example, a row with NULL in TOTAL
        // gives total null, not 0.
        Communities entity = new Communities( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // offset
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // total
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // size
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // next
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // previous
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // canCreateCommunity
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // numAvailable
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // numOwner
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // numJoined
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // maxNumberOfCreatedCommunities
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // maxUnreadMessageCount
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // titleName
            cursor.getInt(offset + 13), // _requestType
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // _state
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // _queryName
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // _queryTimezone
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // _queryNpLanguage
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // _limit
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19) // _date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Communities entity, int offset) {
        // This overload refills an existing entity in place rather than creating one, using the
        // same offset arithmetic as the constructor-based overload. Both must change together
        // whenever a column is added or reordered.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOffset(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTotal(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSize(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setNext(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPrevious(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // A nonzero stored value sets true, zero sets false, and NULL leaves the Boolean null, so
        // three states survive.
        entity.setCanCreateCommunity(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setNumAvailable(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setNumOwner(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setNumJoined(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setMaxNumberOfCreatedCommunities(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setMaxUnreadMessageCount(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setTitleName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Like the other readEntity, this reads the NOT NULL column directly into the primitive
        // setter.
        entity.set_requestType(cursor.getInt(offset + 13));
        entity.set_state(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.set_queryName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.set_queryTimezone(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.set_queryNpLanguage(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.set_limit(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        // The last column sits at offset+19. With an offset of 0 that is cursor column 19, which
        // matches the twentieth bind slot.
        entity.set_date(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Communities entity, long rowId) {
        // SQLite's row id for an INTEGER PRIMARY KEY table is the _ID value itself. Writing it
        // back means a later update or delete on the same object finds its row through getKey.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Communities entity) {
        // A null entity yields a null key instead of throwing, and an entity that has not yet been
        // inserted also returns null, since its _id is unset.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements for these entities. Rows can
        // therefore be rewritten in place, rather than only inserted or deleted.
        return true;
    }
    
}
