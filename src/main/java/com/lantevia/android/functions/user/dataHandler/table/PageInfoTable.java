/*
 * Key names for page info records: an ordering key, a page title and the owning user id.
 */
package com.lantevia.android.functions.user.dataHandler.table;

public class PageInfoTable {
    public static final String PAGE_ORDER_BY = "pageOrderBy";
    public static final String PAGE_TITLE = "pageTitle";
    public static final String USER_ID = "userId";
}
