/*
 * Holds a user's flow as a JSON object whose actions array can be read and edited in place. Every
 * edit updates both mActions and the actions key of mSchemeJson, so getSchemeString, which
 * serializes mSchemeJson, reflects the changes. Name and description are also written into the
 * JSON. webFlowId, instanceId and orderBy live only in fields and are left out of the serialized
 * scheme. Position-based accessors index mActions directly and throw JSONException for a bad index
 * or a missing key.
 */
package com.lantevia.android.functions.cloudTask.cloudTaskScheme;

import com.lantevia.android.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFlowScheme {
    private String mWebFlowId;
    private String mSchemeString;
    private JSONObject mSchemeJson;
    /**
     * Starts empty so that add and insert work on a scheme without an actions key.
     */
    private JSONArray mActions = new JSONArray();
    private String mName;
    private String mInstanceId;
    private String mDescription;
    private double mOrderBy;

    public MineFlowScheme() {
        mSchemeJson = new JSONObject();
    }

    /**
     * A null string leaves mSchemeJson null and mActions empty. A malformed string throws
     * JSONException.
     */
    public MineFlowScheme(String schemeString) throws JSONException {
        if (schemeString != null) {
            mSchemeString = schemeString;
            mSchemeJson = new JSONObject(mSchemeString);
            if (mSchemeJson.has("name")) {
                mName = mSchemeJson.getString("name");
            }

            if (mSchemeJson.has("actions")) {
                mActions = mSchemeJson.getJSONArray("actions");
            }
        }
    }

    public void setWebFlowId(String webFlowId) {
        mWebFlowId = webFlowId;
    }

    public String getWebFlowId() {
        return mWebFlowId;
    }

    public void setOrderBy(double orderBy) {
        mOrderBy = orderBy;
    }

    public double getOrderBy() {
        return mOrderBy;
    }

    public String getSchemeString() throws JSONException {
        // Serializes the live object rather than returning mSchemeString, so edits made through
        // the setters are included.
        return mSchemeJson.toString();
    }

    public void setSchemeString(String schemString) throws JSONException {
        mSchemeString = schemString;
        mSchemeJson = new JSONObject(mSchemeString);
        // A scheme without actions gets a fresh empty array, so actions from the previous scheme
        // never carry over.
        if (mSchemeJson.has("actions")) {
            mActions = mSchemeJson.getJSONArray("actions");
        } else {
            mActions = new JSONArray();
        }
    }

    public void setName(String name) throws JSONException {
        mSchemeJson.put("name", name);
        mName = name;
    }

    public String getName() throws JSONException {
        // Re-reads the name from the JSON on every call and throws JSONException if it is absent.
        return mName = mSchemeJson.getString("name");
    }

    public void setDescription(String description) throws JSONException {
        mSchemeJson.put("description", description);
        mDescription = description;
    }

    public String getDescription() {
        try {
            // getString throws when description is missing. That exception is caught, so the last
            // value kept in mDescription, possibly null, is returned.
            if (mSchemeJson.getString("description") != null) {
                mDescription = mSchemeJson.getString("description");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mDescription;
    }

    public void setInstanceId(String instanceId) {
        mInstanceId = instanceId;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public JSONArray getActions() throws JSONException {
        // Refreshes mActions from the JSON when the key exists. Otherwise the current array is
        // returned.
        if (mSchemeJson.has("actions")) {
            mActions = mSchemeJson.getJSONArray("actions");
        }

        return mActions;
    }

    public void setActions(JSONArray actions) throws JSONException {
        mSchemeJson.put("actions", actions);
        mActions = actions;
    }

    public JSONObject getAction(int pos) throws JSONException {
        return mActions.getJSONObject(pos);
    }

    public void removeAction(int pos) throws JSONException {
        // Copies every entry except the one at pos, so [A,B,C] with pos 1 gives [A,C]. A pos
        // outside the range copies everything and removes nothing.
        JSONArray tempActions = new JSONArray();
        int len = mActions.length();
        for (int i = 0; i < len; i++) {
            if (pos == i) {
                continue;
            }
            tempActions.put(mActions.get(i));
        }
        mActions = null;
        // Round-tripping through a string creates fresh JSON objects, so objects obtained earlier
        // from getAction are no longer part of the array.
        mActions = new JSONArray(tempActions.toString());
        LogUtil.e(mActions.toString());
        mSchemeJson.put("actions", mActions);
    }

    public void insertAction(int pos, JSONObject action) throws JSONException {
        int len = mActions.length();
        // With no actions, or with pos equal to the length, the action is simply appended.
        if (len == 0) {//mActions的length为0时，调用addAction
            addAction(action);
        } else if (len == pos) {
            addAction(action);
        } else {
            JSONArray tempActions = new JSONArray();
            // Builds an array one entry longer. Entries before pos keep their index, pos gets the
            // new action, and later entries shift up by one, so [A,B,C] with pos 1 gives
            // [A,X,B,C]. A pos beyond the length reads past the end and throws JSONException.
            for (int i = 0; i < len + 1; i++) {
                if (pos == i) {
                    tempActions.put(i, action);
                } else if (pos < i) {
                    tempActions.put(i, mActions.get(i - 1));
                } else {
                    tempActions.put(i, mActions.get(i));
                }
            }
            mActions = null;
            mActions = new JSONArray(tempActions.toString());
            mSchemeJson.put("actions", mActions);
        }
    }

    public void addAction(JSONObject action) throws JSONException {
        mActions.put(action);
        // Writing the array back under actions creates the key when the scheme had none.
        mSchemeJson.put("actions", mActions);
    }

    public int getActionId(int pos) throws JSONException {
        return mActions.getJSONObject(pos).getInt("id");
    }

    public List getAllActionId() throws JSONException {
        // Collects the ids as boxed Integers, in action order.
        List allActionsId = new ArrayList();
        for (int i = 0; i < mActions.length(); i++) {
            allActionsId.add(getActionId(i));
        }

        return allActionsId;
    }

    public String getActionIcon(int pos) throws JSONException {
        return mActions.getJSONObject(pos).getString("icon");
    }

    public String getActionType(int pos) throws JSONException {
        return mActions.getJSONObject(pos).getString("type");
    }

    public String getActionPlatform(int pos) throws JSONException {
        return mActions.getJSONObject(pos).getString("platform");
    }

    public JSONObject getActionName(int pos) throws JSONException {
        return mActions.getJSONObject(pos).getJSONObject("name");
    }

    public String getIdentifier() {
        return null;
    }

    public JSONArray getActionRequired() {
        return null;
    }

    public JSONArray getActionOptional() {
        return null;
    }

    public JSONArray getActionReturns() {
        return null;
    }
}
