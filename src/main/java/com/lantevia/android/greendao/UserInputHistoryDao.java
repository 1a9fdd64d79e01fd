/*
 * Maps UserInputHistory objects to rows of USER_INPUT_HISTORY for greenDAO. The layout is id in
 * column 0, as a caller-supplied TEXT key, and inputContent in column 1. Properties ordinals, the
 * createTable column order, the bind indices (ordinal + 1) and the cursor offsets all follow that
 * layout and must change together.
 */
package com.lantevia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_INPUT_HISTORY.
*/
public class UserInputHistoryDao extends AbstractDao<UserInputHistory, String> {

    public static final String TABLENAME = "USER_INPUT_HISTORY";

    /**
     * Properties of entity UserInputHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property InputContent = new Property(1, String.class, "inputContent", false, "INPUT_CONTENT");
    };


    public UserInputHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public UserInputHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_INPUT_HISTORY' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'INPUT_CONTENT' TEXT );"); // 1: inputContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_INPUT_HISTORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserInputHistory entity) {
        stmt.clearBindings();
        // bindString rejects null, so saving an entity whose id was never set fails here.
        stmt.bindString(1, entity.getId());

        String inputContent = entity.getInputContent();
        // A null inputContent is left unbound; after clearBindings that stores NULL rather than
        // the previous entity's text.
        if (inputContent != null) {
            stmt.bindString(2, inputContent);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInputHistory readEntity(Cursor cursor, int offset) {
        // isNull is checked only for inputContent, the one nullable column, so a NULL there comes
        // back as null.
        UserInputHistory entity = new UserInputHistory( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // inputContent
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInputHistory entity, int offset) {
        // Refreshes an existing instance in place from the same two columns.
        entity.setId(cursor.getString(offset + 0));
        entity.setInputContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UserInputHistory entity, long rowId) {
        // The id is a TEXT key, not the rowid, so rowId is ignored and the entity keeps its own
        // id.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(UserInputHistory entity) {
        // Returns null for a null entity rather than throwing.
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
