/*
 * Maps BlockedResource objects to the two-column BLOCKED_RESOURCE table, supplying the hooks
 * greenDAO's AbstractDao calls to bind insert and update statements, rebuild objects from cursors
 * and derive keys. DaoMaster calls the static createTable and dropTable while opening or upgrading
 * the database, and DaoSession creates one instance per session. Column positions must match
 * between Properties, the DDL and the offsets below.
 */
package com.lantevia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table BLOCKED_RESOURCE.
*/
public class BlockedResourceDao extends AbstractDao<BlockedResource, String> {

    public static final String TABLENAME = "BLOCKED_RESOURCE";

    /**
     * Properties of entity BlockedResource.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property ObjectId = new Property(0, String.class, "objectId", true, "OBJECT_ID");
        public final static Property Regex = new Property(1, String.class, "regex", false, "REGEX");
    };


    public BlockedResourceDao(DaoConfig config) {
        super(config);
    }
    
    public BlockedResourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both columns are NOT NULL, so a resource needs an id and a regex to be inserted;
        // ifNotExists adds IF NOT EXISTS.
        db.execSQL("CREATE TABLE " + constraint + "'BLOCKED_RESOURCE' (" + //
                "'OBJECT_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: objectId
                "'REGEX' TEXT NOT NULL );"); // 1: regex
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BLOCKED_RESOURCE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BlockedResource entity) {
        stmt.clearBindings();
 
        // Bind indices are 1-based, so objectId goes to 1 and regex to 2; a null in either makes
        // bindString throw.
        stmt.bindString(1, entity.getObjectId());
        stmt.bindString(2, entity.getRegex());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BlockedResource readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 and offset+1; at offset 0 that is OBJECT_ID, then REGEX.
        BlockedResource entity = new BlockedResource( //
            cursor.getString(offset + 0), // objectId
            cursor.getString(offset + 1) // regex
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BlockedResource entity, int offset) {
        entity.setObjectId(cursor.getString(offset + 0));
        entity.setRegex(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BlockedResource entity, long rowId) {
        // Keys are caller-chosen strings, so the rowId from the insert is not used.
        return entity.getObjectId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BlockedResource entity) {
        // Null entities map to a null key.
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
