/*
 * Stand-in for the cloud backend's query (com.avos.avoscloud, not served): conditions, ascending order, skip and limit (default 100)
 * evaluated against the local store (LocalCloud); results come on the main looper.
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AVQuery<T extends AVObject> {

    /** One condition: op is "eq", "gt" or "in". */
    static class Condition {
        final String key;
        final String op;
        final Object value;

        Condition(String key, String op, Object value) {
            this.key = key;
            this.op = op;
            this.value = value;
        }
    }

    final String className;
    final List<Condition> conditions = new ArrayList<>();
    int skip = 0;
    int limit = 100;
    String ascendingKey;

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.add(new Condition(key, "eq", value));
        return this;
    }

    public AVQuery<T> whereGreaterThan(String key, Object value) {
        conditions.add(new Condition(key, "gt", value));
        return this;
    }

    public AVQuery<T> whereContainedIn(String key, Collection<?> values) {
        conditions.add(new Condition(key, "in", values));
        return this;
    }

    public AVQuery<T> skip(int skip) {
        this.skip = skip;
        return this;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public AVQuery<T> orderByAscending(String key) {
        // Sorted by long value in LocalCloud.find: non-numeric text counts as 0 and keeps store
        // order, while the server sorts text alphabetically.
        this.ascendingKey = key;
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void findInBackground(FindCallback<T> callback) {
        // Runs the query on the calling thread before returning; the SDK queries its server in the
        // background.
        LocalCloud.post(callback, (List<T>) LocalCloud.get().find(this, skip, limit), null);
    }

    @SuppressWarnings("unchecked")
    public void getFirstInBackground(GetCallback<T> callback) {
        List<AVObject> found = LocalCloud.get().find(this, skip, 1);
        LocalCloud.post(callback, found.isEmpty() ? null : (T) found.get(0), null);
    }

    public void countInBackground(CountCallback callback) {
        LocalCloud.post(callback, LocalCloud.get().find(this, 0, Integer.MAX_VALUE).size(), null);
    }
}
