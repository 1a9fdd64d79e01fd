/*
 * Maps PageInfo objects to rows of PAGE_INFO for greenDAO, with the numeric pageOrderBy as the
 * primary key and an optional title. The layout puts pageOrderBy at column 0 and pageTitle at
 * column 1. Properties, createTable, bindValues and both readEntity methods share that layout, so
 * reordering one requires reordering all.
 */
package com.lantevia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table PAGE_INFO.
*/
public class PageInfoDao extends AbstractDao<PageInfo, Double> {

    public static final String TABLENAME = "PAGE_INFO";

    /**
     * Properties of entity PageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * As the key, pageOrderBy is both the sort value and the row identity. Two pages given the
         * same value, for example 2.0, map to one row: a plain insert of the second hits the key
         * constraint, while insertOrReplace replaces the first.
         */
        public final static Property PageOrderBy = new Property(0, double.class, "pageOrderBy", true, "PAGE_ORDER_BY");
        public final static Property PageTitle = new Property(1, String.class, "pageTitle", false, "PAGE_TITLE");
    };


    public PageInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key is a REAL column; greenDAO binds a non-Long key as text in load, update and
        // delete, which SQLite compares as a number.
        db.execSQL("CREATE TABLE " + constraint + "'PAGE_INFO' (" + //
                "'PAGE_ORDER_BY' REAL PRIMARY KEY NOT NULL ," + // 0: pageOrderBy
                "'PAGE_TITLE' TEXT );"); // 1: pageTitle
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PAGE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PageInfo entity) {
        stmt.clearBindings();
        // The key is bound with no null check; only pageTitle may end up NULL.
        stmt.bindDouble(1, entity.getPageOrderBy());

        String pageTitle = entity.getPageTitle();
        if (pageTitle != null) {
            stmt.bindString(2, pageTitle);
        }
    }

    /** @inheritdoc */
    @Override
    public Double readKey(Cursor cursor, int offset) {
        // getDouble on the REAL key column is boxed into the Double key type.
        return cursor.getDouble(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PageInfo readEntity(Cursor cursor, int offset) {
        PageInfo entity = new PageInfo( //
            cursor.getDouble(offset + 0), // pageOrderBy
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // pageTitle
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PageInfo entity, int offset) {
        entity.setPageOrderBy(cursor.getDouble(offset + 0));
        entity.setPageTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    /** @inheritdoc */
    @Override
    protected Double updateKeyAfterInsert(PageInfo entity, long rowId) {
        // rowId is ignored because a REAL primary key is not an alias for SQLite's rowid, so the
        // entity's own pageOrderBy stays its key.
        return entity.getPageOrderBy();
    }

    /** @inheritdoc */
    @Override
    public Double getKey(PageInfo entity) {
        if(entity != null) {
            return entity.getPageOrderBy();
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
