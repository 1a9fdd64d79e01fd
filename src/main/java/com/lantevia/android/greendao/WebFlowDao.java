/*
 * Maps WebFlow objects to rows of WEB_FLOW for greenDAO. webFlowId sits at column 0 as a
 * caller-supplied TEXT key, jsonString at 1, and order_by at 2 as a REAL. Properties ordinals,
 * createTable, the bind indices (ordinal + 1) and the cursor offsets all follow this layout. Only
 * the id is required; the JSON text and the order may both be NULL.
 */
package com.lantevia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table WEB_FLOW.
*/
public class WebFlowDao extends AbstractDao<WebFlow, String> {

    public static final String TABLENAME = "WEB_FLOW";

    /**
     * Properties of entity WebFlow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Typed as the boxed Double.class, matching the nullable ORDER_BY column.
         */
        public final static Property WebFlowId = new Property(0, String.class, "webFlowId", true, "WEB_FLOW_ID");
        public final static Property JsonString = new Property(1, String.class, "jsonString", false, "JSON_STRING");
        public final static Property Order_by = new Property(2, Double.class, "order_by", false, "ORDER_BY");
    };


    public WebFlowDao(DaoConfig config) {
        super(config);
    }
    
    public WebFlowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'WEB_FLOW' (" + //
                "'WEB_FLOW_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: webFlowId
                "'JSON_STRING' TEXT," + // 1: jsonString
                "'ORDER_BY' REAL );"); // 2: order_by
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WEB_FLOW'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WebFlow entity) {
        // clearBindings resets every parameter of the reused statement, so a field skipped for
        // null does not keep the previous entity's value. The id is bound unconditionally, and
        // bindString rejects null.
        stmt.clearBindings();
        // A null order_by is left unbound and stored as NULL.
        stmt.bindString(1, entity.getWebFlowId());

        String jsonString = entity.getJsonString();
        if (jsonString != null) {
            stmt.bindString(2, jsonString);
        }

        Double order_by = entity.getOrder_by();
        if (order_by != null) {
            // The Double is unboxed for bindDouble; the null test above keeps that unboxing from
            // throwing.
            stmt.bindDouble(3, order_by);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WebFlow readEntity(Cursor cursor, int offset) {
        // Without the isNull test on ORDER_BY, Cursor.getDouble would turn a NULL order into 0.0,
        // and the flow would come back with order 0.0 instead of null.
        WebFlow entity = new WebFlow( //
            cursor.getString(offset + 0), // webFlowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jsonString
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2) // order_by
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WebFlow entity, int offset) {
        // Refreshes an existing instance in place, overwriting its id with the stored one.
        entity.setWebFlowId(cursor.getString(offset + 0));
        entity.setJsonString(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrder_by(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(WebFlow entity, long rowId) {
        // rowId is ignored since a TEXT primary key is not the rowid; the id already on the entity
        // stays its key.
        return entity.getWebFlowId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(WebFlow entity) {
        if(entity != null) {
            return entity.getWebFlowId();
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
