/*
 * Maps Bookmark objects to rows of the BOOKMARK table for greenDAO, keyed by the url string.
 * createTable and dropTable manage the schema. bindValues writes an entity into an insert or
 * update statement, and the readEntity overloads turn a cursor row back into a Bookmark. Property
 * ordinals, SQL column order, bind positions (always one higher) and cursor offsets must line up,
 * so any new column has to go into each of them at the same place.
 */
package com.lantevia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table BOOKMARK.
*/
public class BookmarkDao extends AbstractDao<Bookmark, String> {

    /**
     * The SQL strings below spell the table name out instead of reading this constant, so the two
     * must be kept equal.
     */
    public static final String TABLENAME = "BOOKMARK";

    /**
     * Properties of entity Bookmark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Url has the primary-key flag set, which agrees with the String key type of this
         * DAO.
         */
        public final static Property Url = new Property(0, String.class, "url", true, "URL");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property AppIcon = new Property(2, String.class, "appIcon", false, "APP_ICON");
        public final static Property AppId = new Property(3, String.class, "appId", false, "APP_ID");
        public final static Property AppName = new Property(4, String.class, "appName", false, "APP_NAME");
        public final static Property Image = new Property(5, String.class, "image", false, "IMAGE");
        /**
         * Property ordinals 0 to 6 match the cursor offsets used by the readEntity methods.
         */
        public final static Property OrderBy = new Property(6, double.class, "orderBy", false, "ORDER_BY");
    };


    public BookmarkDao(DaoConfig config) {
        super(config);
    }
    
    public BookmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so
        // schema setup can safely run again.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only url and orderBy are NOT NULL; the text columns may be NULL, since cloud pulls can
        // leave them unset.
        db.execSQL("CREATE TABLE " + constraint + "'BOOKMARK' (" + //
                "'URL' TEXT PRIMARY KEY NOT NULL ," + // 0: url
                "'TITLE' TEXT," + // 1: title
                "'APP_ICON' TEXT," + // 2: appIcon
                "'APP_ID' TEXT," + // 3: appId
                "'APP_NAME' TEXT," + // 4: appName
                "'IMAGE' TEXT," + // 5: image
                "'ORDER_BY' REAL NOT NULL );"); // 6: orderBy
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists the statement fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BOOKMARK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Bookmark entity) {
        // The statement is reused, so without clearing, a null field skipped below would keep the
        // value bound for the previous entity.
        stmt.clearBindings();
        // Null text fields are left unbound and stored as NULL.
        stmt.bindString(1, entity.getUrl());

        // Bind positions are 1-based, one above the property ordinal; title has ordinal 1, so it
        // binds at position 2.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String appIcon = entity.getAppIcon();
        if (appIcon != null) {
            stmt.bindString(3, appIcon);
        }

        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(4, appId);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(5, appName);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
        // orderBy is always bound, since a primitive double cannot be null.
        stmt.bindDouble(7, entity.getOrderBy());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's part of the row, the URL column.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Bookmark readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, and the nullable text columns are
        // checked with isNull first, so NULL comes back as null rather than as a string.
        Bookmark entity = new Bookmark( //
            cursor.getString(offset + 0), // url
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appIcon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
            cursor.getDouble(offset + 6) // orderBy
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Bookmark entity, int offset) {
        // This overload fills an existing object in place, using the same offsets and null
        // handling as the constructor-based overload.
        entity.setUrl(cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrderBy(cursor.getDouble(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Bookmark entity, long rowId) {
        // The SQLite row id is ignored, since the key is the url the entity already carries.
        return entity.getUrl();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Bookmark entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getUrl();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing BOOKMARK rows for this entity, not only
        // insert them.
        return true;
    }
    
}
