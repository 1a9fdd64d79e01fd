/*
 * Holds one notification record as plain mutable fields, filled by NotificationDao from a cursor
 * or by callers through the all-field constructor.
 */
package com.lantevia.android.greendao;

/**
 * Entity stored in NOTIFICATION, keyed by id; timeStamp is the time shown, in milliseconds.
 */
public class Notification {

    private String id;
    private String title;
    /**
     * The underscore name is used as is in the getter, the setter and the greenDAO property name
     * icon_url.
     */
    private String icon_url;
    private String appName;
    private String appUrl;
    /**
     * A primitive long, so it is never null; NotificationDao always binds it, and its column is
     * NOT NULL.
     */
    private long timeStamp;

    /**
     * Arguments are positional and stored as given; id is the table key and must be non-null
     * before the entity is written.
     */
    public Notification(String id, String title, String icon_url, String appName, String appUrl, long timeStamp) {
        this.id = id;
        this.title = title;
        this.icon_url = icon_url;
        this.appName = appName;
        this.appUrl = appUrl;
        this.timeStamp = timeStamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

}
