/*
 * Maps MineApp objects to the MINE_APP SQLite table for greenDAO, with the string id as primary
 * key. Properties, createTable, bindValues and both readEntity overloads share one order of 21
 * columns, so cursor offset n and bind index n+1 address the property with ordinal n. ORDER_BY,
 * PLATFORMS and IS_DESKTOP_UA are the only nullable columns: bindValues leaves them unbound when
 * the value is null, and the readers check isNull. The constructor-based readEntity runs MineApp's
 * full constructor and its defaulting rules, while the in-place overload only calls setters.
 */
package com.lantevia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MINE_APP".
 */
public class MineAppDao extends AbstractDao<MineApp, String> {

    public static final String TABLENAME = "MINE_APP";

    /**
     * Properties of entity MineApp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; each ordinal must match the column's position
         * in createTable.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Icon_url = new Property(2, String.class, "icon_url", false, "ICON_URL");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Current_url = new Property(4, String.class, "current_url", false, "CURRENT_URL");
        public final static Property Manifest_url = new Property(5, String.class, "manifest_url", false, "MANIFEST_URL");
        public final static Property AppDescription = new Property(6, String.class, "appDescription", false, "APP_DESCRIPTION");
        public final static Property Author = new Property(7, String.class, "author", false, "AUTHOR");
        public final static Property Type = new Property(8, String.class, "type", false, "TYPE");
        public final static Property Open_index = new Property(9, int.class, "open_index", false, "OPEN_INDEX");
        public final static Property Rank = new Property(10, int.class, "rank", false, "RANK");
        public final static Property Can_syn = new Property(11, int.class, "can_syn", false, "CAN_SYN");
        public final static Property Is_open = new Property(12, int.class, "is_open", false, "IS_OPEN");
        public final static Property Category = new Property(13, int.class, "category", false, "CATEGORY");
        /**
         * The boxed Double maps to the only REAL column without NOT NULL.
         */
        public final static Property Order_by = new Property(14, Double.class, "order_by", false, "ORDER_BY");
        /**
         * Stored as INTEGER, with 1 for true and 0 for false.
         */
        public final static Property Installed = new Property(15, boolean.class, "installed", false, "INSTALLED");
        public final static Property Page_order_by = new Property(16, double.class, "page_order_by", false, "PAGE_ORDER_BY");
        public final static Property Module_name = new Property(17, String.class, "module_name", false, "MODULE_NAME");
        public final static Property Price = new Property(18, double.class, "price", false, "PRICE");
        public final static Property Platforms = new Property(19, String.class, "platforms", false, "PLATFORMS");
        /**
         * Boxed, so the column allows NULL as a third state besides 0 and 1.
         */
        public final static Property IsDesktopUA = new Property(20, Boolean.class, "isDesktopUA", false, "IS_DESKTOP_UA");
    }


    public MineAppDao(DaoConfig config) {
        super(config);
    }

    public MineAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table makes this a no-op instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'MINE_APP' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT NOT NULL ," + // 1: name
                "'ICON_URL' TEXT NOT NULL ," + // 2: icon_url
                "'URL' TEXT NOT NULL ," + // 3: url
                "'CURRENT_URL' TEXT NOT NULL ," + // 4: current_url
                "'MANIFEST_URL' TEXT NOT NULL ," + // 5: manifest_url
                "'APP_DESCRIPTION' TEXT NOT NULL ," + // 6: appDescription
                "'AUTHOR' TEXT NOT NULL ," + // 7: author
                "'TYPE' TEXT NOT NULL ," + // 8: type
                "'OPEN_INDEX' INTEGER NOT NULL ," + // 9: open_index
                "'RANK' INTEGER NOT NULL ," + // 10: rank
                "'CAN_SYN' INTEGER NOT NULL ," + // 11: can_syn
                "'IS_OPEN' INTEGER NOT NULL ," + // 12: is_open
                "'CATEGORY' INTEGER NOT NULL ," + // 13: category
                "'ORDER_BY' REAL," + // 14: order_by
                "'INSTALLED' INTEGER NOT NULL ," + // 15: installed
                "'PAGE_ORDER_BY' REAL NOT NULL ," + // 16: page_order_by
                "'MODULE_NAME' TEXT NOT NULL ," + // 17: module_name
                "'PRICE' REAL NOT NULL ," + // 18: price
                "'PLATFORMS' TEXT," + // 19: platforms
                "'IS_DESKTOP_UA' INTEGER);"); // 20: isDesktopUA
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MINE_APP'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, MineApp entity) {
        // Compiled statements are reused, so without this an optional column skipped below would
        // keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        // bindString throws IllegalArgumentException on null, so the NOT NULL text fields must be
        // non-null. The full MineApp constructor turns most of them into "", but current_url and
        // type are not covered, and setters can store null again.
        stmt.bindString(1, entity.getId());
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getIcon_url());
        stmt.bindString(4, entity.getUrl());
        stmt.bindString(5, entity.getCurrent_url());
        stmt.bindString(6, entity.getManifest_url());
        stmt.bindString(7, entity.getAppDescription());
        stmt.bindString(8, entity.getAuthor());
        stmt.bindString(9, entity.getType());
        stmt.bindLong(10, entity.getOpen_index());
        stmt.bindLong(11, entity.getRank());
        stmt.bindLong(12, entity.getCan_syn());
        stmt.bindLong(13, entity.getIs_open());
        stmt.bindLong(14, entity.getCategory());

        // Left unbound when null, which after clearBindings stores SQL NULL.
        Double order_by = entity.getOrder_by();
        if (order_by != null) {
            stmt.bindDouble(15, order_by);
        }
        // Example: installed true binds 1 and false binds 0; the readers turn any non-zero value
        // back into true.
        stmt.bindLong(16, entity.getInstalled() ? 1L : 0L);
        stmt.bindDouble(17, entity.getPage_order_by());
        stmt.bindString(18, entity.getModule_name());
        stmt.bindDouble(19, entity.getPrice());

        String platforms = entity.getPlatforms();
        if (platforms != null) {
            stmt.bindString(20, platforms);
        }

        Boolean isDesktopUA = entity.getIsDesktopUA();
        if (isDesktopUA != null) {
            // A null flag stays NULL in the table, distinct from a stored 0.
            stmt.bindLong(21, isDesktopUA ? 1L : 0L);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The id sits in column 0; offset shifts every read when the row comes from a cursor with
        // other columns in front.
        return cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MineApp readEntity(Cursor cursor, int offset) {
        MineApp entity = new MineApp(
                cursor.getString(offset + 0), // id
                cursor.getString(offset + 1), // name
                cursor.getString(offset + 2), // icon_url
                cursor.getString(offset + 3), // url
                cursor.getString(offset + 4), // current_url
                cursor.getString(offset + 5), // manifest_url
                cursor.getString(offset + 6), // appDescription
                cursor.getString(offset + 7), // author
                cursor.getString(offset + 8), // type
                cursor.getInt(offset + 9), // open_index
                cursor.getInt(offset + 10), // rank
                cursor.getInt(offset + 11), // can_syn
                cursor.getInt(offset + 12), // is_open
                cursor.getInt(offset + 13), // category
                cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // order_by
                cursor.getShort(offset + 15) != 0, // installed
                cursor.getDouble(offset + 16), // page_order_by
                cursor.getString(offset + 17), // module_name
                cursor.getDouble(offset + 18), // price
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // platforms
                !cursor.isNull(offset + 20) && cursor.getShort(offset + 20) != 0 // isDesktopUA
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MineApp entity, int offset) {
        // Refills an existing object through setters only, so null strings stay null, no author is
        // derived, and a NULL IS_DESKTOP_UA stays null, unlike the overload above.
        entity.setId(cursor.getString(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setIcon_url(cursor.getString(offset + 2));
        entity.setUrl(cursor.getString(offset + 3));
        entity.setCurrent_url(cursor.getString(offset + 4));
        entity.setManifest_url(cursor.getString(offset + 5));
        entity.setAppDescription(cursor.getString(offset + 6));
        entity.setAuthor(cursor.getString(offset + 7));
        entity.setType(cursor.getString(offset + 8));
        entity.setOpen_index(cursor.getInt(offset + 9));
        entity.setRank(cursor.getInt(offset + 10));
        entity.setCan_syn(cursor.getInt(offset + 11));
        entity.setIs_open(cursor.getInt(offset + 12));
        entity.setCategory(cursor.getInt(offset + 13));
        // The isNull check keeps a NULL ORDER_BY as null, which getDouble alone would not
        // preserve.
        entity.setOrder_by(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setInstalled(cursor.getShort(offset + 15) != 0);
        entity.setPage_order_by(cursor.getDouble(offset + 16));
        entity.setModule_name(cursor.getString(offset + 17));
        entity.setPrice(cursor.getDouble(offset + 18));
        entity.setPlatforms(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIsDesktopUA(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(MineApp entity, long rowId) {
        // The key comes from the entity's text id rather than SQLite's rowId.
        return entity.getId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(MineApp entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returns true, so the base class treats MineApp rows as updatable.
        return true;
    }

}
