/*
 * Key names for bookmark cloud records. Every constant here has the same name and value as in
 * WebAppTable, so both record kinds use one field layout.
 */
package com.lantevia.android.functions.user.dataHandler.table;

public class BookmarkTable {
    public static final String ORDER_BY = "orderBy";
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String IMAGE = "image";
    public static final String USER_ID = "userId";
    public static final String APP_NAME = "appName";
    public static final String APP_ID = "appId";
    public static final String LIVE = "live";
    public static final String APP_ICON = "appIcon";
}
