/*
 * Wraps one action description held as a JSON string and reads its fields on demand. The string is
 * parsed once, in the constructor or in setJsonString, and every getter walks the parsed object
 * afresh. Required and optional inputs are arrays of objects with type, count and identifier. An
 * entry may instead list alternatives in an or array, each with its own type. Any missing key or
 * wrong type surfaces as JSONException from the getter.
 */
package com.lantevia.android.functions.cloudTask.cloudTaskScheme;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionScheme {
    private String mActionString;
    private JSONObject mActionJsonObject;
    private int mId;
    private int mConnectId;
    private String mIcon;
    private String mPlatform;
    private String mType;
    private JSONObject mName;
    private JSONArray mRequired;
    private JSONArray mOptional;
    private JSONArray mReturns;

    public ActionScheme() {
    }

    public ActionScheme(String actionString) {
        mActionString = actionString;
        // A parse failure is only printed. The object stays null, so every getter then throws
        // NullPointerException, while getJsonString still returns the raw string.
        try {
            mActionJsonObject = new JSONObject(actionString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getJsonString() {
        return mActionString;
    }

    public void setJsonString(String actionString) throws JSONException {
        // The string is stored before parsing. If parsing throws, getJsonString returns the new
        // string while the getters still read the previous object.
        mActionString = actionString;
        mActionJsonObject = new JSONObject(mActionString);
    }

    public int getId() throws JSONException {
        // getInt also accepts numeric strings, so "7" gives 7. It throws JSONException when the
        // value is not a number.
        return mActionJsonObject.getInt("id");
    }

    public int getConnectId() throws JSONException {
        return mActionJsonObject.getInt("connectId");
    }

    public String getIcon() throws JSONException {
        return mActionJsonObject.getString("icon");
    }

    public String getPlatform() throws JSONException {
        return mActionJsonObject.getString("platform");
    }

    public String getType() throws JSONException {
        return mActionJsonObject.getString("type");
    }

    public JSONObject getName() throws JSONException {
        return mActionJsonObject.getJSONObject("name");
    }


    public String getNameCn() throws JSONException {
        // Throws JSONException if name is absent or has no cn key.
        return mActionJsonObject.getJSONObject("name").getString("cn");
    }

    public JSONArray getRequiredArray() throws JSONException {
        return mActionJsonObject.getJSONArray("required");
    }

    public JSONObject getRequiredObj(int pos) throws JSONException {
        // pos indexes the required array, and an index out of range throws JSONException.
        return mActionJsonObject.getJSONArray("required").getJSONObject(pos);
    }

    public String getRequiredObjTypeValue(int pos) throws JSONException {
        return mActionJsonObject.getJSONArray("required").getJSONObject(pos).getString("type");
    }

    public int getRequiredObjCountValue(int pos) throws JSONException {
        return mActionJsonObject.getJSONArray("required").getJSONObject(pos).getInt("count");
    }

    public String getRequiredObjIdentifierValue(int pos) throws JSONException {
        return mActionJsonObject.getJSONArray("required").getJSONObject(pos).getString("identifier");
    }

    public JSONArray getRequiredObjTypeOrArray(int pos) throws JSONException {
        // For an entry that offers alternatives instead of a single type, returns its or array.
        return getRequiredObj(pos).getJSONArray("or");
    }

    public JSONObject getRequiredObjTypeOrObj(int pos, int orPos) throws JSONException {
        return getRequiredObjTypeOrArray(pos).getJSONObject(orPos);
    }

    public String getRequiredObjTypeOrArrayTypeValue(int pos, int orPos) throws JSONException {
        // For example, getRequiredObjTypeOrArrayTypeValue(1, 0) reads required[1].or[0].type.
        return getRequiredObjTypeOrObj(pos, orPos).getString("type");
    }

    public JSONArray getOptionalArray() throws JSONException {
        return mActionJsonObject.getJSONArray("optional");
    }

    public JSONObject getOptionalObj(int pos) throws JSONException {
        return mActionJsonObject.getJSONArray("optional").getJSONObject(pos);
    }

    public String getOptionalObjTypeValue(int pos) throws JSONException {
        return mActionJsonObject.getJSONArray("optional").getJSONObject(pos).getString("type");
    }

    public int getOptionalObjCountValue(int pos) throws JSONException {
        return mActionJsonObject.getJSONArray("optional").getJSONObject(pos).getInt("count");
    }

    public String getOptionalObjIdentifierValue(int pos) throws JSONException {
        return mActionJsonObject.getJSONArray("optional").getJSONObject(pos).getString("identifier");
    }

    public JSONArray getOptionalObjTypeOrArray(int pos) throws JSONException {
        // These mirror the required-side accessors, applied to the optional array.
        return getOptionalObj(pos).getJSONArray("or");
    }

    public JSONObject getOptionalObjTypOrObj(int pos, int orPos) throws JSONException {
        return getOptionalObjTypeOrArray(pos).getJSONObject(orPos);
    }

    public String getOptionalTypeOrArrayTypeValue(int pos, int orPos) throws JSONException {
        return getOptionalObjTypOrObj(pos, orPos).getString("type");
    }

    public JSONArray getReturnsArray() throws JSONException {
        return mActionJsonObject.getJSONArray("returns");
    }

    public JSONObject getReturnsObj(int pos) throws JSONException {
        // Return entries are read by position, and each one carries a type.
        return getReturnsArray().getJSONObject(pos);
    }

    public String getReturnsObjTypeValue(int pos) throws JSONException {
        return getReturnsObj(pos).getString("type");
    }
}
