/*
 * Holds one DAO per table for a single unit of work on a shared SQLiteDatabase. The constructor
 * takes the config map built by DaoMaster and clones each DAO's config so this session gets its
 * own identity scope. It then builds the DAOs on those clones and registers each with its entity
 * class, so the base class can route generic calls such as insert or load by entity type. clear
 * empties every identity scope, and the getters hand out the DAOs built once in the constructor.
 */
package com.lantevia.android.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each carries the identity scope its DAO caches
     * entities in.
     */
    private final DaoConfig mineAppDaoConfig;
    private final DaoConfig notificationDaoConfig;
    private final DaoConfig adRuleDaoConfig;
    private final DaoConfig mineAppCookieDaoConfig;
    private final DaoConfig webFlowDaoConfig;
    private final DaoConfig actionListDaoConfig;
    private final DaoConfig userInputHistoryDaoConfig;
    private final DaoConfig blockedResourceDaoConfig;
    private final DaoConfig bookmarkDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig pageInfoDaoConfig;

    /**
     * Built once in the constructor and shared by all callers of this session's getters.
     */
    private final MineAppDao mineAppDao;
    private final NotificationDao notificationDao;
    private final AdRuleDao adRuleDao;
    private final MineAppCookieDao mineAppCookieDao;
    private final WebFlowDao webFlowDao;
    private final ActionListDao actionListDao;
    private final UserInputHistoryDao userInputHistoryDao;
    private final BlockedResourceDao blockedResourceDao;
    private final BookmarkDao bookmarkDao;
    private final SearchHistoryDao searchHistoryDao;
    private final PageInfoDao pageInfoDao;

    /**
     * daoConfigMap must hold an entry for each of the eleven DAO classes, as registered by
     * DaoMaster; a missing one makes get return null and the clone call throw.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps scopes from leaking between sessions: two sessions from one DaoMaster load
        // the same row into two separate objects, while one session returns its cached object each
        // time.
        mineAppDaoConfig = daoConfigMap.get(MineAppDao.class).clone();
        // Runs before the DAOs are built below, which take the scope from their config.
        mineAppDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        adRuleDaoConfig = daoConfigMap.get(AdRuleDao.class).clone();
        adRuleDaoConfig.initIdentityScope(type);

        mineAppCookieDaoConfig = daoConfigMap.get(MineAppCookieDao.class).clone();
        mineAppCookieDaoConfig.initIdentityScope(type);

        webFlowDaoConfig = daoConfigMap.get(WebFlowDao.class).clone();
        webFlowDaoConfig.initIdentityScope(type);

        actionListDaoConfig = daoConfigMap.get(ActionListDao.class).clone();
        actionListDaoConfig.initIdentityScope(type);

        userInputHistoryDaoConfig = daoConfigMap.get(UserInputHistoryDao.class).clone();
        userInputHistoryDaoConfig.initIdentityScope(type);

        blockedResourceDaoConfig = daoConfigMap.get(BlockedResourceDao.class).clone();
        blockedResourceDaoConfig.initIdentityScope(type);

        bookmarkDaoConfig = daoConfigMap.get(BookmarkDao.class).clone();
        bookmarkDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        pageInfoDaoConfig = daoConfigMap.get(PageInfoDao.class).clone();
        pageInfoDaoConfig.initIdentityScope(type);

        // Each DAO receives its cloned config and a reference back to this session.
        mineAppDao = new MineAppDao(mineAppDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);
        adRuleDao = new AdRuleDao(adRuleDaoConfig, this);
        mineAppCookieDao = new MineAppCookieDao(mineAppCookieDaoConfig, this);
        webFlowDao = new WebFlowDao(webFlowDaoConfig, this);
        actionListDao = new ActionListDao(actionListDaoConfig, this);
        userInputHistoryDao = new UserInputHistoryDao(userInputHistoryDaoConfig, this);
        blockedResourceDao = new BlockedResourceDao(blockedResourceDaoConfig, this);
        bookmarkDao = new BookmarkDao(bookmarkDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        pageInfoDao = new PageInfoDao(pageInfoDaoConfig, this);

        // Registering by entity class lets the base class's generic methods, such as
        // insert(entity), find the right DAO from the object's class.
        registerDao(MineApp.class, mineAppDao);
        registerDao(Notification.class, notificationDao);
        registerDao(AdRule.class, adRuleDao);
        registerDao(MineAppCookie.class, mineAppCookieDao);
        registerDao(WebFlow.class, webFlowDao);
        registerDao(ActionList.class, actionListDao);
        registerDao(UserInputHistory.class, userInputHistoryDao);
        registerDao(BlockedResource.class, blockedResourceDao);
        registerDao(Bookmark.class, bookmarkDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(PageInfo.class, pageInfoDao);
    }
    
    /**
     * Empties the cached entities of all eleven DAOs so the next load reads fresh rows from the
     * database; the rows themselves are untouched.
     */
    public void clear() {
        mineAppDaoConfig.getIdentityScope().clear();
        notificationDaoConfig.getIdentityScope().clear();
        adRuleDaoConfig.getIdentityScope().clear();
        mineAppCookieDaoConfig.getIdentityScope().clear();
        webFlowDaoConfig.getIdentityScope().clear();
        actionListDaoConfig.getIdentityScope().clear();
        userInputHistoryDaoConfig.getIdentityScope().clear();
        blockedResourceDaoConfig.getIdentityScope().clear();
        bookmarkDaoConfig.getIdentityScope().clear();
        searchHistoryDaoConfig.getIdentityScope().clear();
        pageInfoDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the same instance on every call; no new DAO is built.
     */
    public MineAppDao getMineAppDao() {
        return mineAppDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public AdRuleDao getAdRuleDao() {
        return adRuleDao;
    }

    public MineAppCookieDao getMineAppCookieDao() {
        return mineAppCookieDao;
    }

    public WebFlowDao getWebFlowDao() {
        return webFlowDao;
    }

    public ActionListDao getActionListDao() {
        return actionListDao;
    }

    public UserInputHistoryDao getUserInputHistoryDao() {
        return userInputHistoryDao;
    }

    public BlockedResourceDao getBlockedResourceDao() {
        return blockedResourceDao;
    }

    public BookmarkDao getBookmarkDao() {
        return bookmarkDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public PageInfoDao getPageInfoDao() {
        return pageInfoDao;
    }

}
