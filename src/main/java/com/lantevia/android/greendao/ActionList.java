/*
 * Plain entity holding one row of the ACTION_LIST table: a string id, which ActionListDao uses as
 * primary key, and a JSON text body.
 */
package com.lantevia.android.greendao;

public class ActionList {

    private String actionListId;
    private String jsonString;

    public ActionList() {
    }

    /**
     * Leaves jsonString null, but the DAO's NOT NULL column needs it set before an insert.
     */
    public ActionList(String actionListId) {
        this.actionListId = actionListId;
    }

    public ActionList(String actionListId, String jsonString) {
        this.actionListId = actionListId;
        this.jsonString = jsonString;
    }

    public String getActionListId() {
        return actionListId;
    }

    public void setActionListId(String actionListId) {
        this.actionListId = actionListId;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

}
