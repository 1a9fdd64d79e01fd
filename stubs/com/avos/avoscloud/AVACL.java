/*
 * Stand-in for the cloud backend's access list (com.avos.avoscloud, not served): which users may read and write an
 * object; the local store keeps it with the object and checks it on queries, saves and deletes.
 */
package com.avos.avoscloud;

import org.json.JSONException;
import org.json.JSONObject;

public class AVACL {

    final JSONObject access = new JSONObject();

    public void setReadAccess(AVUser user, boolean allowed) {
        set(user, "read", allowed);
    }

    public void setWriteAccess(AVUser user, boolean allowed) {
        set(user, "write", allowed);
    }

    private void set(AVUser user, String right, boolean allowed) {
        // A null or unsaved user sets the public "*" entry here, where the SDK's AVACL throws.
        String id = user == null || user.getObjectId() == null ? "*" : user.getObjectId();
        try {
            JSONObject entry = access.optJSONObject(id);
            if (entry == null) {
                entry = new JSONObject();
                access.put(id, entry);
            }
            entry.put(right, allowed);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
