/*
 * Stand-in for the cloud backend's object (com.avos.avoscloud, not served): a class name and fields, stored and
 * deleted in the local store (LocalCloud) on this machine; results come on the main looper.
 */
package com.avos.avoscloud;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVObject {

    final String className;
    final Map<String, Object> data = new LinkedHashMap<>();
    String objectId;
    Date createdAt;
    Date updatedAt;
    AVACL acl;

    public AVObject(String className) {
        this.className = className;
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    Object get(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        Object v = data.get(key);
        return v == null ? null : v.toString();
    }

    public int getInt(String key) {
        Object v = data.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public double getDouble(String key) {
        Object v = data.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    public boolean getBoolean(String key) {
        Object v = data.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public Number getNumber(String key) {
        Object v = data.get(key);
        return v instanceof Number ? (Number) v : null;
    }

    public List getList(String key) {
        Object v = data.get(key);
        return v instanceof List ? (List) v : null;
    }

    public AVFile getAVFile(String key) {
        Object v = data.get(key);
        return v instanceof AVFile ? (AVFile) v : null;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setACL(AVACL acl) {
        this.acl = acl;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(SaveCallback callback) {
        AVException error = null;
        try {
            // The store is written on the calling thread before this returns, unlike the SDK's
            // background save; only the callback waits for the main looper.
            LocalCloud.get().save(this);
        } catch (AVException e) {
            error = e;
        }
        LocalCloud.post(callback, null, error);
    }

    /** No network to wait for here: saved at once. */
    public void saveEventually() {
        saveInBackground(null);
    }

    public void deleteInBackground(DeleteCallback callback) {
        AVException error = null;
        try {
            // Deletion likewise happens before this returns.
            LocalCloud.get().delete(this);
        } catch (AVException e) {
            error = e;
        }
        LocalCloud.post(callback, null, error);
    }
}
