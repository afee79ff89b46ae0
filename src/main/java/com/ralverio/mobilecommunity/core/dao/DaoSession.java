/*
 * Holds one database session over ten greenDAO data access objects. The constructor builds each
 * DAO from its own copy of a shared config, given an identity scope of the requested type, then
 * registers it against its entity class. Callers reach a DAO through its getter. clear() empties
 * every identity scope these configs hold.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, cloned in the constructor, so the identity scope set up here belongs to
     * this session rather than to the shared map.
     */
    private final DaoConfig communitiesDaoConfig;
    private final DaoConfig communitiesCommunityDaoConfig;
    private final DaoConfig communityDaoConfig;
    private final DaoConfig communityMembersDaoConfig;
    private final DaoConfig communityMemberDaoConfig;
    private final DaoConfig communitySessionsDaoConfig;
    private final DaoConfig communitySessionsSessionDaoConfig;
    private final DaoConfig communityThreadDaoConfig;
    private final DaoConfig communityThreadMessagesDaoConfig;
    private final DaoConfig communityThreadMessagesMessageDaoConfig;

    /**
     * Each DAO is built once in the constructor and kept for the life of the session; the getters
     * hand out these same instances.
     */
    private final CommunitiesDao communitiesDao;
    private final CommunitiesCommunityDao communitiesCommunityDao;
    private final CommunityDao communityDao;
    private final CommunityMembersDao communityMembersDao;
    private final CommunityMemberDao communityMemberDao;
    private final CommunitySessionsDao communitySessionsDao;
    private final CommunitySessionsSessionDao communitySessionsSessionDao;
    private final CommunityThreadDao communityThreadDao;
    private final CommunityThreadMessagesDao communityThreadMessagesDao;
    private final CommunityThreadMessagesMessageDao communityThreadMessagesMessageDao;

    /**
     * The daoConfigMap must hold an entry for every DAO class used below. A missing key makes get
     * return null, and the clone call then throws a NullPointerException before the session is
     * usable. The same map can feed many sessions because each session works only on clones.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Clone first, then call initIdentityScope on the clone, so the scope is attached to this
        // session's config and not to the map's entry.
        communitiesDaoConfig = daoConfigMap.get(CommunitiesDao.class).clone();
        communitiesDaoConfig.initIdentityScope(type);

        communitiesCommunityDaoConfig = daoConfigMap.get(CommunitiesCommunityDao.class).clone();
        communitiesCommunityDaoConfig.initIdentityScope(type);

        communityDaoConfig = daoConfigMap.get(CommunityDao.class).clone();
        communityDaoConfig.initIdentityScope(type);

        communityMembersDaoConfig = daoConfigMap.get(CommunityMembersDao.class).clone();
        communityMembersDaoConfig.initIdentityScope(type);

        communityMemberDaoConfig = daoConfigMap.get(CommunityMemberDao.class).clone();
        communityMemberDaoConfig.initIdentityScope(type);

        communitySessionsDaoConfig = daoConfigMap.get(CommunitySessionsDao.class).clone();
        communitySessionsDaoConfig.initIdentityScope(type);

        communitySessionsSessionDaoConfig = daoConfigMap.get(CommunitySessionsSessionDao.class).clone();
        communitySessionsSessionDaoConfig.initIdentityScope(type);

        communityThreadDaoConfig = daoConfigMap.get(CommunityThreadDao.class).clone();
        communityThreadDaoConfig.initIdentityScope(type);

        communityThreadMessagesDaoConfig = daoConfigMap.get(CommunityThreadMessagesDao.class).clone();
        communityThreadMessagesDaoConfig.initIdentityScope(type);

        communityThreadMessagesMessageDaoConfig = daoConfigMap.get(CommunityThreadMessagesMessageDao.class).clone();
        communityThreadMessagesMessageDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config is ready, because each constructor takes
        // its config and this session.
        communitiesDao = new CommunitiesDao(communitiesDaoConfig, this);
        communitiesCommunityDao = new CommunitiesCommunityDao(communitiesCommunityDaoConfig, this);
        communityDao = new CommunityDao(communityDaoConfig, this);
        communityMembersDao = new CommunityMembersDao(communityMembersDaoConfig, this);
        communityMemberDao = new CommunityMemberDao(communityMemberDaoConfig, this);
        communitySessionsDao = new CommunitySessionsDao(communitySessionsDaoConfig, this);
        communitySessionsSessionDao = new CommunitySessionsSessionDao(communitySessionsSessionDaoConfig, this);
        communityThreadDao = new CommunityThreadDao(communityThreadDaoConfig, this);
        communityThreadMessagesDao = new CommunityThreadMessagesDao(communityThreadMessagesDaoConfig, this);
        communityThreadMessagesMessageDao = new CommunityThreadMessagesMessageDao(communityThreadMessagesMessageDaoConfig, this);

        // Registering maps each entity class to its DAO. This lets the inherited
        // AbstractDaoSession methods pick the right DAO from an entity's class alone.
        registerDao(Communities.class, communitiesDao);
        registerDao(CommunitiesCommunity.class, communitiesCommunityDao);
        registerDao(Community.class, communityDao);
        registerDao(CommunityMembers.class, communityMembersDao);
        registerDao(CommunityMember.class, communityMemberDao);
        registerDao(CommunitySessions.class, communitySessionsDao);
        registerDao(CommunitySessionsSession.class, communitySessionsSessionDao);
        registerDao(CommunityThread.class, communityThreadDao);
        registerDao(CommunityThreadMessages.class, communityThreadMessagesDao);
        registerDao(CommunityThreadMessagesMessage.class, communityThreadMessagesMessageDao);
    }
    
    /**
     * Drops the entities cached in each identity scope, so later loads read from the database
     * again. The rows themselves are not touched.
     */
    public void clear() {
        communitiesDaoConfig.getIdentityScope().clear();
        communitiesCommunityDaoConfig.getIdentityScope().clear();
        communityDaoConfig.getIdentityScope().clear();
        communityMembersDaoConfig.getIdentityScope().clear();
        communityMemberDaoConfig.getIdentityScope().clear();
        communitySessionsDaoConfig.getIdentityScope().clear();
        communitySessionsSessionDaoConfig.getIdentityScope().clear();
        communityThreadDaoConfig.getIdentityScope().clear();
        communityThreadMessagesDaoConfig.getIdentityScope().clear();
        communityThreadMessagesMessageDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the single instance built in the constructor; the same holds for every getter below.
     */
    public CommunitiesCommunityDao getCommunitiesCommunityDao() {
        return communitiesCommunityDao;
    }

    public CommunitiesDao getCommunitiesDao() {
        return communitiesDao;
    }

    public CommunityDao getCommunityDao() {
        return communityDao;
    }

    public CommunityMemberDao getCommunityMemberDao() {
        return communityMemberDao;
    }

    public CommunityMembersDao getCommunityMembersDao() {
        return communityMembersDao;
    }

    public CommunitySessionsDao getCommunitySessionsDao() {
        return communitySessionsDao;
    }

    public CommunitySessionsSessionDao getCommunitySessionsSessionDao() {
        return communitySessionsSessionDao;
    }

    public CommunityThreadDao getCommunityThreadDao() {
        return communityThreadDao;
    }

    public CommunityThreadMessagesDao getCommunityThreadMessagesDao() {
        return communityThreadMessagesDao;
    }

    public CommunityThreadMessagesMessageDao getCommunityThreadMessagesMessageDao() {
        return communityThreadMessagesMessageDao;
    }

}
