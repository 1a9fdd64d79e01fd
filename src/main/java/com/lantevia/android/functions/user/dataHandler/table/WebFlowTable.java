/*
 * Key names for web flow records, whose content is stored as a JSON string under jsonString.
 */
package com.lantevia.android.functions.user.dataHandler.table;

public class WebFlowTable {
    public static final String ORDER_BY = "orderBy";
    public static final String USER_ID = "userId";
    public static final String WEB_FLOW_ID = "webFlowId";
    public static final String JSON_STRING = "jsonString";
    public static final String LIVE = "live";
}
