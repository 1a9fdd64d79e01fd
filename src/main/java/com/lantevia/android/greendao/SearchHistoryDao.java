/*
 * Maps SearchHistory objects to rows of SEARCH_HISTORY for greenDAO. The key is not the first
 * column: TYPE comes first, KEYWORDS second and CONTENT third. Properties, createTable, the bind
 * indices (1, 2, 3) and the cursor offsets (+0, +1, +2) all share that order. Keywords is a
 * caller-chosen TEXT key, so saving the same keywords twice targets one row.
 */
package com.lantevia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SEARCH_HISTORY.
*/
public class SearchHistoryDao extends AbstractDao<SearchHistory, String> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key keywords is the second column, so readKey reads offset + 1.
         */
        public final static Property Type = new Property(0, Integer.class, "type", false, "TYPE");
        public final static Property Keywords = new Property(1, String.class, "keywords", true, "KEYWORDS");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
    };


    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEYWORDS is the only NOT NULL column; TYPE and CONTENT accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'SEARCH_HISTORY' (" + //
                "'TYPE' INTEGER," + // 0: type
                "'KEYWORDS' TEXT PRIMARY KEY NOT NULL ," + // 1: keywords
                "'CONTENT' TEXT );"); // 2: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SEARCH_HISTORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        stmt.clearBindings();
        // A null type or content is left unbound and stored as NULL.

        Integer type = entity.getType();
        if (type != null) {
            // The Integer is unboxed to int and widened to long for bindLong; this runs only after
            // the null test, so unboxing cannot throw here.
            stmt.bindLong(1, type);
        }
        // Bound without a check, and bindString rejects null, so every SearchHistory needs
        // keywords before it is saved.
        stmt.bindString(2, entity.getKeywords());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // The isNull test on TYPE matters because Cursor.getInt returns 0 for NULL. Without it, a
        // row with no type would come back as TYPE_WEB_PAGE (0) instead of null.
        SearchHistory entity = new SearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // type
            cursor.getString(offset + 1), // keywords
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        // Same column layout as the constructing readEntity, applied in place to an existing
        // instance.
        entity.setType(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setKeywords(cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // rowId is ignored because a TEXT primary key is not the rowid; the keywords themselves
        // remain the key.
        return entity.getKeywords();
    }

    /** @inheritdoc */
    @Override
    public String getKey(SearchHistory entity) {
        if(entity != null) {
            return entity.getKeywords();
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
