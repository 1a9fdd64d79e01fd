/*
 * Ties the eleven table DAOs to one SQLite database at schema version 11. The static
 * createAllTables and dropAllTables run each DAO's DDL in a fixed order. OpenHelper hands the
 * version to SQLiteOpenHelper and builds the tables on first open, and DevOpenHelper rebuilds them
 * on upgrade. The constructor registers every DAO class so the base class holds a config for each
 * DAO, and newSession passes that config map to a DaoSession, which needs an entry for each class.
 */
package com.lantevia.android.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 11): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file, so a stored 10 against
     * 11 triggers onUpgrade(db, 10, 11).
     */
    public static final int SCHEMA_VERSION = 11;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        MineAppDao.createTable(db, ifNotExists);
        NotificationDao.createTable(db, ifNotExists);
        AdRuleDao.createTable(db, ifNotExists);
        MineAppCookieDao.createTable(db, ifNotExists);
        WebFlowDao.createTable(db, ifNotExists);
        ActionListDao.createTable(db, ifNotExists);
        UserInputHistoryDao.createTable(db, ifNotExists);
        BlockedResourceDao.createTable(db, ifNotExists);
        BookmarkDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        PageInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MineAppDao.dropTable(db, ifExists);
        NotificationDao.dropTable(db, ifExists);
        AdRuleDao.dropTable(db, ifExists);
        MineAppCookieDao.dropTable(db, ifExists);
        WebFlowDao.dropTable(db, ifExists);
        ActionListDao.dropTable(db, ifExists);
        UserInputHistoryDao.dropTable(db, ifExists);
        BlockedResourceDao.dropTable(db, ifExists);
        BookmarkDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
        PageInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it leaves onUpgrade to subclasses.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because a fresh database has no tables, so plain CREATE TABLE is used.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with IF EXISTS so tables absent from the old schema do not abort the upgrade,
            // then recreates them all; every stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MineAppDao.class);
        registerDaoClass(NotificationDao.class);
        registerDaoClass(AdRuleDao.class);
        registerDaoClass(MineAppCookieDao.class);
        registerDaoClass(WebFlowDao.class);
        registerDaoClass(ActionListDao.class);
        registerDaoClass(UserInputHistoryDao.class);
        registerDaoClass(BlockedResourceDao.class);
        registerDaoClass(BookmarkDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(PageInfoDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default session caches loaded entities in a session-wide identity scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // IdentityScopeType.None turns entity caching off for the new session.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
