/*
 * Entity for one cached page of community sessions. A row is identified by community id, session
 * type, bind type, limit and offset, and also stores paging counts, next/previous links and a
 * timestamp. CommunitySessionsDao persists the scalar fields and calls __setDaoSession when it
 * attaches an entity. That injected session lets getSessions load the child rows lazily and lets
 * delete, update and refresh reach the DAO. On an entity that was never attached, those four
 * methods throw DaoException.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class CommunitySessions extends JsonBase {
    /**
     * Primary key. It is null before the first insert, and updateKeyAfterInsert sets it from the
     * new row id.
     */
    private Long _id;

    /**
     * Must be non-null before insert or update: the column is NOT NULL, and bindValues binds it
     * with no null check.
     */
    private String _communityId;

    /**
     * This field, _sessionBindType, _limit, offset and _communityId together form a unique index,
     * so only one row may hold each combination of these five values.
     */
    private Integer _sessionType;

    private Integer _sessionBindType;

    private Integer _limit;

    private Integer offset;

    private Integer total;

    private Integer size;

    private String next;

    private String previous;

    private Long _date;

    /**
     * Child sessions. Null means not loaded yet. The field is not stored in this table;
     * getSessions fills it and resetSessions clears it.
     */
    private List<CommunitySessionsSession> sessions;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient CommunitySessionsDao myDao;

    public CommunitySessions() {
    }

    public CommunitySessions(Long _id) {
        this._id = _id;
    }

    /**
     * Used by CommunitySessionsDao.readEntity, with arguments in table column order; sessions is
     * left null so it loads on demand.
     */
    public CommunitySessions(Long _id, String _communityId, Integer _sessionType, Integer _sessionBindType, Integer _limit, Integer offset, Integer total, Integer size, String next, String previous, Long _date) {
        this._id = _id;
        this._communityId = _communityId;
        this._sessionType = _sessionType;
        this._sessionBindType = _sessionBindType;
        this._limit = _limit;
        this.offset = offset;
        this.total = total;
        this.size = size;
        this.next = next;
        this.previous = previous;
        this._date = _date;
    }

    /**
     * Overrides the JsonBase accessor; the value is persisted in the _DATE column.
     */
    @Override
    public Long get_date() {
        return _date;
    }

    public void set_date(Long _date) {
        this._date = _date;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String get_communityId() {
        return _communityId;
    }

    public void set_communityId(String _communityId) {
        this._communityId = _communityId;
    }

    public Integer get_sessionType() {
        return _sessionType;
    }

    public void set_sessionType(Integer _sessionType) {
        this._sessionType = _sessionType;
    }

    public Integer get_sessionBindType() {
        return _sessionBindType;
    }

    public void set_sessionBindType(Integer _sessionBindType) {
        this._sessionBindType = _sessionBindType;
    }

    public Integer get_limit() {
        return _limit;
    }

    public void set_limit(Integer _limit) {
        this._limit = _limit;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getPrevious() {
        return previous;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<CommunitySessionsSession> getSessions() {
        // The query runs outside the lock, so two threads may both run it. The second check inside
        // synchronized keeps the first result, so every caller gets the same list instance.
        if (sessions == null) {
            if (daoSession == null) {
                // Happens when the entity was built directly and never inserted or loaded through
                // the DAO.
                throw new DaoException("Entity is detached from DAO context");
            }
            CommunitySessionsSessionDao targetDao = daoSession.getCommunitySessionsSessionDao();
            List<CommunitySessionsSession> sessionsNew = targetDao._queryCommunitySessions_Sessions(_id);
            synchronized (this) {
                if (sessions == null) {
                    sessions = sessionsNew;
                }
            }
        }
        return sessions;
    }

    @Override
    public String toString() {
        // Prints only scalar fields and never touches sessions, so logging an entity does not
        // start a lazy query.
        return "CommunitySessions{" +
                "_id=" + _id +
                ", _communityId='" + _communityId + '\'' +
                ", _sessionType='" + _sessionType + '\'' +
                ", _sessionBindType='" + _sessionBindType + '\'' +
                ", _limit='" + _limit + '\'' +
                ", offset='" + offset + '\'' +
                ", total='" + total + '\'' +
                ", size='" + size + '\'' +
                ", next='" + next + '\'' +
                ", _date='" + _date + '\'' +
                '}';
    }

    /**
     * Called by internal mechanisms, do not call yourself.
     */
    public synchronized void resetSessions() {
        // After this call, the next getSessions runs the query again and sees rows changed since
        // the first load.
        sessions = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is null until __setDaoSession has received a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: getSessions and the active operations then throw.
        myDao = daoSession != null ? daoSession.getCommunitySessionsDao() : null;
    }

}
