/*
 * Maps ActionList objects to the two-column ACTION_LIST table for greenDAO's AbstractDao, which
 * calls these hooks to bind, read and key rows. DaoMaster runs the static createTable and
 * dropTable on a raw database, while DaoSession builds an instance for each session from a cloned
 * config. Column order must agree in three places: the Properties ordinals, the CREATE TABLE list,
 * and the cursor offsets and bind indices below.
 */
package com.lantevia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table ACTION_LIST.
*/
public class ActionListDao extends AbstractDao<ActionList, String> {

    public static final String TABLENAME = "ACTION_LIST";

    /**
     * Properties of entity ActionList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name;
         * ordinal 0 is the key.
         */
        public final static Property ActionListId = new Property(0, String.class, "actionListId", true, "ACTION_LIST_ID");
        public final static Property JsonString = new Property(1, String.class, "jsonString", false, "JSON_STRING");
    };


    public ActionListDao(DaoConfig config) {
        super(config);
    }
    
    public ActionListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS 'ACTION_LIST', so
        // running it on an existing table is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ACTION_LIST' (" + //
                "'ACTION_LIST_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: actionListId
                "'JSON_STRING' TEXT NOT NULL );"); // 1: jsonString
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACTION_LIST'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ActionList entity) {
        stmt.clearBindings();
 
        // SQLite bind indices start at 1, so ordinal 0 binds to index 1; both values must be
        // non-null, as bindString rejects null.
        stmt.bindString(1, entity.getActionListId());
        stmt.bindString(2, entity.getJsonString());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read at offset, so the entity's columns can sit anywhere in a wider row.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ActionList readEntity(Cursor cursor, int offset) {
        ActionList entity = new ActionList( //
            cursor.getString(offset + 0), // actionListId
            cursor.getString(offset + 1) // jsonString
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActionList entity, int offset) {
        entity.setActionListId(cursor.getString(offset + 0));
        entity.setJsonString(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ActionList entity, long rowId) {
        // The key is the caller's string id, so SQLite's rowId is ignored.
        return entity.getActionListId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ActionList entity) {
        if(entity != null) {
            return entity.getActionListId();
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
