/*
 * Plain value object for one bookmark, with a getter and setter per field; BookmarkDao reads and
 * writes it column by column in field order and uses url as the key.
 */
package com.lantevia.android.greendao;

/**
 * Entity stored in BOOKMARK, keyed by url. Only url and orderBy are required; the other text
 * columns may be null (cloud pulls can leave them unset).
 */
public class Bookmark {

    private String url;
    private String title;
    private String appIcon;
    private String appId;
    private String appName;
    private String image;
    /**
     * orderBy is a primitive double stored in the REAL column ORDER_BY; a bookmark made with the
     * empty constructor holds 0.0 here until it is set.
     */
    private double orderBy;

    /**
     * The empty constructor leaves url null; url is the key that BookmarkDao binds
     * unconditionally, so it must be set before the entity is stored.
     */
    public Bookmark() {
    }

    /**
     * The argument order matches the column order that BookmarkDao.readEntity reads from the
     * cursor.
     */
    public Bookmark(String url, String title, String appIcon, String appId, String appName, String image, double orderBy) {
        this.url = url;
        this.title = title;
        this.appIcon = appIcon;
        this.appId = appId;
        this.appName = appName;
        this.image = image;
        this.orderBy = orderBy;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(double orderBy) {
        this.orderBy = orderBy;
    }

}
