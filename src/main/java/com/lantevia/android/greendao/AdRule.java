/*
 * Holds one ad-removal rule as a plain value object. The constructor fills all seven fields, and
 * each field has a matching getter and setter that perform no checks on the values.
 */
package com.lantevia.android.greendao;

/**
 * Entity stored in AD_RULE: one ad-removal rule (selector and action for a domain). All fields
 * must be set before insert, since every column is NOT NULL.
 */
public class AdRule {

    private String objectId;
    private String action;
    private String domain;
    /**
     * index is the only primitive field and always holds a number; the six String fields can still
     * be null in memory until they are set.
     */
    private int index;
    private String platform;
    private String selector;
    private String type;

    /**
     * There is no no-argument constructor, so every AdRule is built with all seven values up
     * front, in the order given here.
     */
    public AdRule(String objectId, String action, String domain, int index, String platform, String selector, String type) {
        this.objectId = objectId;
        this.action = action;
        this.domain = domain;
        this.index = index;
        this.platform = platform;
        this.selector = selector;
        this.type = type;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSelector() {
        return selector;
    }

    public void setSelector(String selector) {
        this.selector = selector;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
