/*
 * Maps MineAppCookie entities to the MINE_APP_COOKIE SQLite table for greenDAO. The static helpers
 * create and drop the table, bindValues writes an entity into an insert or update statement, and
 * the two readEntity overloads turn a cursor row back into an entity. Properties, createTable,
 * bindValues and readEntity share one column order, so a new column needs the same position in all
 * four, with bind indices one higher than cursor offsets. The string objectId is the primary key,
 * and all twelve columns are NOT NULL.
 */
package com.lantevia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "MINE_APP_COOKIE".
 */
public class MineAppCookieDao extends AbstractDao<MineAppCookie, String> {

    public static final String TABLENAME = "MINE_APP_COOKIE";

    /**
     * Properties of entity MineAppCookie.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; the remaining ordinals follow the column order
         * in createTable.
         */
        public final static Property ObjectId = new Property(0, String.class, "objectId", true, "OBJECT_ID");
        public final static Property Domain = new Property(1, String.class, "domain", false, "DOMAIN");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property HttpOnly = new Property(3, String.class, "httpOnly", false, "HTTP_ONLY");
        public final static Property Secure = new Property(4, String.class, "secure", false, "SECURE");
        public final static Property Discard = new Property(5, String.class, "discard", false, "DISCARD");
        public final static Property Value = new Property(6, String.class, "value", false, "VALUE");
        public final static Property UserId = new Property(7, String.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        /**
         * created is an int in the entity and an INTEGER column, written with bindLong and read
         * with getInt.
         */
        public final static Property Created = new Property(9, int.class, "created", false, "CREATED");
        public final static Property Version = new Property(10, String.class, "version", false, "VERSION");
        /**
         * The Date is kept in an INTEGER column as milliseconds since the epoch.
         */
        public final static Property Expires = new Property(11, java.util.Date.class, "expires", false, "EXPIRES");
    }


    public MineAppCookieDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also attaches the DaoSession that created this DAO.
     */
    public MineAppCookieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the call does nothing on a database that already has the table
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'MINE_APP_COOKIE' (" +
                "'OBJECT_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: objectId
                "'DOMAIN' TEXT NOT NULL ," + // 1: domain
                "'PATH' TEXT NOT NULL ," + // 2: path
                "'HTTP_ONLY' TEXT NOT NULL ," + // 3: httpOnly
                "'SECURE' TEXT NOT NULL ," + // 4: secure
                "'DISCARD' TEXT NOT NULL ," + // 5: discard
                "'VALUE' TEXT NOT NULL ," + // 6: value
                "'USER_ID' TEXT NOT NULL ," + // 7: userId
                "'NAME' TEXT NOT NULL ," + // 8: name
                "'CREATED' INTEGER NOT NULL ," + // 9: created
                "'VERSION' TEXT NOT NULL ," + // 10: version
                "'EXPIRES' INTEGER NOT NULL );"); // 11: expires
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MINE_APP_COOKIE'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, MineAppCookie entity) {
        // The base class reuses compiled statements, so earlier values are cleared first;
        // bindString throws IllegalArgumentException on null, so every string property must be set
        // before a write.
        stmt.clearBindings();
        stmt.bindString(1, entity.getObjectId());
        stmt.bindString(2, entity.getDomain());
        stmt.bindString(3, entity.getPath());
        stmt.bindString(4, entity.getHttpOnly());
        stmt.bindString(5, entity.getSecure());
        stmt.bindString(6, entity.getDiscard());
        stmt.bindString(7, entity.getValue());
        stmt.bindString(8, entity.getUserId());
        stmt.bindString(9, entity.getName());
        stmt.bindLong(10, entity.getCreated());
        stmt.bindString(11, entity.getVersion());
        // Stores expires as epoch milliseconds; a null expires makes getTime throw
        // NullPointerException before the row is written.
        stmt.bindLong(12, entity.getExpires().getTime());
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in column 0; offset lets rows be read from cursors where this table's
        // columns do not start at index 0.
        return cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MineAppCookie readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity; offset + n reads the column whose property ordinal is n, and
        // expires is rebuilt from its stored milliseconds.
        MineAppCookie entity = new MineAppCookie(
                cursor.getString(offset + 0), // objectId
                cursor.getString(offset + 1), // domain
                cursor.getString(offset + 2), // path
                cursor.getString(offset + 3), // httpOnly
                cursor.getString(offset + 4), // secure
                cursor.getString(offset + 5), // discard
                cursor.getString(offset + 6), // value
                cursor.getString(offset + 7), // userId
                cursor.getString(offset + 8), // name
                cursor.getInt(offset + 9), // created
                cursor.getString(offset + 10), // version
                new java.util.Date(cursor.getLong(offset + 11)) // expires
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MineAppCookie entity, int offset) {
        // Refills an existing entity in place, reading the same columns in the same order as the
        // overload above.
        entity.setObjectId(cursor.getString(offset + 0));
        entity.setDomain(cursor.getString(offset + 1));
        entity.setPath(cursor.getString(offset + 2));
        entity.setHttpOnly(cursor.getString(offset + 3));
        entity.setSecure(cursor.getString(offset + 4));
        entity.setDiscard(cursor.getString(offset + 5));
        entity.setValue(cursor.getString(offset + 6));
        entity.setUserId(cursor.getString(offset + 7));
        entity.setName(cursor.getString(offset + 8));
        entity.setCreated(cursor.getInt(offset + 9));
        entity.setVersion(cursor.getString(offset + 10));
        entity.setExpires(new java.util.Date(cursor.getLong(offset + 11)));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(MineAppCookie entity, long rowId) {
        // The key is the entity's own text objectId, so SQLite's rowId is ignored.
        return entity.getObjectId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(MineAppCookie entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getObjectId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returns true, so the base class treats this entity type as updatable.
        return true;
    }

}
