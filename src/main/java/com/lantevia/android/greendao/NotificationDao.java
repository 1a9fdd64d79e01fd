/*
 * Maps Notification objects to rows of NOTIFICATION for greenDAO. createTable and dropTable manage
 * the schema, and bindValues writes an entity into a statement by 1-based index. readKey and both
 * readEntity methods rebuild data from a cursor at a column offset. Property ordinals, the CREATE
 * TABLE column order, the bind indices (ordinal + 1) and the cursor offsets must stay aligned, so
 * changing one means changing all.
 */
package com.lantevia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table NOTIFICATION.
*/
public class NotificationDao extends AbstractDao<Notification, String> {

    public static final String TABLENAME = "NOTIFICATION";

    /**
     * Properties of entity Notification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 5 must equal the column order in createTable and the cursor offsets below;
         * only Id is marked as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Icon_url = new Property(2, String.class, "icon_url", false, "ICON_URL");
        public final static Property AppName = new Property(3, String.class, "appName", false, "APP_NAME");
        public final static Property AppUrl = new Property(4, String.class, "appUrl", false, "APP_URL");
        public final static Property TimeStamp = new Property(5, long.class, "timeStamp", false, "TIME_STAMP");
    };


    public NotificationDao(DaoConfig config) {
        super(config);
    }
    
    public NotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIME_STAMP is NOT NULL to match the primitive long field; the four other non-key text
        // columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'NOTIFICATION' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'ICON_URL' TEXT," + // 2: icon_url
                "'APP_NAME' TEXT," + // 3: appName
                "'APP_URL' TEXT," + // 4: appUrl
                "'TIME_STAMP' INTEGER NOT NULL );"); // 5: timeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTIFICATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Notification entity) {
        // The statement is reused, so clearing first stops a field skipped for null from keeping
        // the previous entity's value. The id is bound unconditionally, and
        // SQLiteStatement.bindString rejects null, so an entity with a null id fails here.
        stmt.clearBindings();
        // Null text fields are left unbound and stored as NULL.
        stmt.bindString(1, entity.getId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String icon_url = entity.getIcon_url();
        if (icon_url != null) {
            stmt.bindString(3, icon_url);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(4, appName);
        }

        String appUrl = entity.getAppUrl();
        if (appUrl != null) {
            stmt.bindString(5, appUrl);
        }
        // Always bound, since the long cannot be null; index 6 is ordinal 5 plus one.
        stmt.bindLong(6, entity.getTimeStamp());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the row; offset lets the base class read this entity from
        // a row whose columns start later.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Notification readEntity(Cursor cursor, int offset) {
        // Nullable text columns are tested with isNull before reading. timeStamp is read with
        // getLong directly because its column is NOT NULL, so it never yields the 0 that getLong
        // returns for NULL.
        Notification entity = new Notification( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // icon_url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appUrl
            cursor.getLong(offset + 5) // timeStamp
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Notification entity, int offset) {
        // Overwrites every field of an existing instance in place from the same column layout, so
        // an object callers already hold picks up the stored values.
        entity.setId(cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimeStamp(cursor.getLong(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Notification entity, long rowId) {
        // A TEXT primary key is not SQLite's rowid alias, so rowId is ignored and the
        // caller-supplied id stays the key.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Notification entity) {
        if(entity != null) {
            return entity.getId();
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
