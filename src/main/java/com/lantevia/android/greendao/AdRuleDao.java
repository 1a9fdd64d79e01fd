/*
 * Maps AdRule objects to the seven-column AD_RULE table for greenDAO's AbstractDao, which calls
 * these hooks to write statements, read cursor rows and find keys. Each rule is keyed by a string
 * objectId and carries action, domain, an integer index, platform, selector and type, all stored
 * NOT NULL. DaoMaster runs the static table methods, and DaoSession builds the instance with its
 * own config. Property ordinals, column order in CREATE TABLE, bind indices and cursor offsets
 * must stay aligned.
 */
package com.lantevia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table AD_RULE.
*/
public class AdRuleDao extends AbstractDao<AdRule, String> {

    public static final String TABLENAME = "AD_RULE";

    /**
     * Properties of entity AdRule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property ObjectId = new Property(0, String.class, "objectId", true, "OBJECT_ID");
        public final static Property Action = new Property(1, String.class, "action", false, "ACTION");
        public final static Property Domain = new Property(2, String.class, "domain", false, "DOMAIN");
        /**
         * Stored as INTEGER; the column name is quoted in the DDL because INDEX is an SQL keyword.
         */
        public final static Property Index = new Property(3, int.class, "index", false, "INDEX");
        public final static Property Platform = new Property(4, String.class, "platform", false, "PLATFORM");
        public final static Property Selector = new Property(5, String.class, "selector", false, "SELECTOR");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
    };


    public AdRuleDao(DaoConfig config) {
        super(config);
    }
    
    public AdRuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is NOT NULL, so inserting a rule with any null string field fails;
        // constraint adds IF NOT EXISTS when asked.
        db.execSQL("CREATE TABLE " + constraint + "'AD_RULE' (" + //
                "'OBJECT_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: objectId
                "'ACTION' TEXT NOT NULL ," + // 1: action
                "'DOMAIN' TEXT NOT NULL ," + // 2: domain
                "'INDEX' INTEGER NOT NULL ," + // 3: index
                "'PLATFORM' TEXT NOT NULL ," + // 4: platform
                "'SELECTOR' TEXT NOT NULL ," + // 5: selector
                "'TYPE' TEXT NOT NULL );"); // 6: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS 'AD_RULE', so a missing table raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AD_RULE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AdRule entity) {
        stmt.clearBindings();
 
        // Index n here holds ordinal n-1, from objectId at 1 through type at 7; bindString throws
        // on a null value.
        stmt.bindString(1, entity.getObjectId());
        stmt.bindString(2, entity.getAction());
        stmt.bindString(3, entity.getDomain());
        // The int index widens to long for binding and comes back through getInt.
        stmt.bindLong(4, entity.getIndex());
        stmt.bindString(5, entity.getPlatform());
        stmt.bindString(6, entity.getSelector());
        stmt.bindString(7, entity.getType());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdRule readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order and read columns offset+0 to offset+6; with
        // offset 3, type comes from column 9.
        AdRule entity = new AdRule( //
            cursor.getString(offset + 0), // objectId
            cursor.getString(offset + 1), // action
            cursor.getString(offset + 2), // domain
            cursor.getInt(offset + 3), // index
            cursor.getString(offset + 4), // platform
            cursor.getString(offset + 5), // selector
            cursor.getString(offset + 6) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdRule entity, int offset) {
        // Refills an existing object in place, in the same column order, instead of allocating a
        // new one.
        entity.setObjectId(cursor.getString(offset + 0));
        entity.setAction(cursor.getString(offset + 1));
        entity.setDomain(cursor.getString(offset + 2));
        entity.setIndex(cursor.getInt(offset + 3));
        entity.setPlatform(cursor.getString(offset + 4));
        entity.setSelector(cursor.getString(offset + 5));
        entity.setType(cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AdRule entity, long rowId) {
        // The string objectId is the key, so the SQLite rowId passed in is not used.
        return entity.getObjectId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(AdRule entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getObjectId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
