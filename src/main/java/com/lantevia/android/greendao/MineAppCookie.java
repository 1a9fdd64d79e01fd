/*
 * Holds one cookie row as plain mutable fields, with a getter and setter for each and no logic of
 * its own. The flags httpOnly, secure and discard are kept as strings rather than booleans,
 * created is a plain int and expires a Date. Any parsing or conversion therefore happens in the
 * code that builds or reads these objects.
 */
package com.lantevia.android.greendao;

/**
 * Entity stored in MINE_APP_COOKIE: one cookie of an app. All fields must be set before insert,
 * since every column is NOT NULL.
 */
public class MineAppCookie {

    private String objectId;
    private String domain;
    private String path;
    private String httpOnly;
    private String secure;
    private String discard;
    private String value;
    private String userId;
    private String name;
    /**
     * Primitive int, so unlike every other field it can never be null.
     */
    private int created;
    private String version;
    /**
     * The Date reference is stored as given, not copied. Changing that Date object after passing
     * it in, or after getExpires returns it, changes this cookie too.
     */
    private java.util.Date expires;

    /**
     * Assigns all twelve arguments exactly as passed, with no checks. The order is positional, so
     * swapping two String arguments still compiles but stores the values in the wrong fields.
     */
    public MineAppCookie(String objectId, String domain, String path, String httpOnly, String secure, String discard, String value, String userId, String name, int created, String version, java.util.Date expires) {
        this.objectId = objectId;
        this.domain = domain;
        this.path = path;
        this.httpOnly = httpOnly;
        this.secure = secure;
        this.discard = discard;
        this.value = value;
        this.userId = userId;
        this.name = name;
        this.created = created;
        this.version = version;
        this.expires = expires;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHttpOnly() {
        return httpOnly;
    }

    public void setHttpOnly(String httpOnly) {
        this.httpOnly = httpOnly;
    }

    public String getSecure() {
        return secure;
    }

    public void setSecure(String secure) {
        this.secure = secure;
    }

    public String getDiscard() {
        return discard;
    }

    public void setDiscard(String discard) {
        this.discard = discard;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public java.util.Date getExpires() {
        return expires;
    }

    public void setExpires(java.util.Date expires) {
        this.expires = expires;
    }

}
