/*
 * Plain entity for one BLOCKED_RESOURCE row: a string objectId used as primary key and a regex
 * text, both of which BlockedResourceDao stores as NOT NULL.
 */
package com.lantevia.android.greendao;

public class BlockedResource {

    private String objectId;
    private String regex;

    public BlockedResource() {
    }

    public BlockedResource(String objectId) {
        this.objectId = objectId;
    }

    public BlockedResource(String objectId, String regex) {
        this.objectId = objectId;
        this.regex = regex;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

}
