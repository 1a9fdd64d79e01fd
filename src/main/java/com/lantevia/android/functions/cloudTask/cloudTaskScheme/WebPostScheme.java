/*
 * Builds the JSON body of a post request, where each setter stores its value in a field and also
 * writes it under the matching key. Inputs are kept as a JSON array that is also stored under
 * "inputs", so edits through mInputs show up in getJsonString. Index-based getters read from the
 * JSON object and throw JSONException for missing keys or out-of-range indexes.
 */
package com.lantevia.android.functions.cloudTask.cloudTaskScheme;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebPostScheme {

	private String mWebPostSchemeString;
	private JSONObject mWebPostSchemeJson;
	private String mUserId;
	private String mTaskId;
	private String mInstanceId;
	private int mConnectId;
	/**
	 * Starts empty and is not put into the JSON until an input is added or set, so a fresh object
	 * has no "inputs" key.
	 */
	private JSONArray mInputs = new JSONArray();

	public WebPostScheme() {
		mWebPostSchemeJson = new JSONObject();
	}

	public String getJsonString() {
		return mWebPostSchemeJson.toString();
	}

	/**
	 * Replaces the JSON object and takes mInputs from its "inputs" array; the other fields keep
	 * their old values.
	 */
	public void setJsonString(String jsonString) throws JSONException {
		mWebPostSchemeString = jsonString;
		mWebPostSchemeJson = new JSONObject(mWebPostSchemeString);
		mInputs = mWebPostSchemeJson.optJSONArray("inputs");
		if (mInputs == null) {
			mInputs = new JSONArray();
		}
	}

	public void setUserId(String userId) throws JSONException {
		mUserId = userId;
		mWebPostSchemeJson.put("userId", userId);
	}

	public String getUserId() {
		return mUserId;
	}

	public void setTaskId(String taskId) throws JSONException {
		mTaskId = taskId;
		mWebPostSchemeJson.put("taskId", mTaskId);
	}

	public String getTaskId() {
		return mTaskId;
	}

	public void setInstanceId(String instanceId) throws JSONException {
		mInstanceId = instanceId;
		mWebPostSchemeJson.put("instanceId", instanceId);
	}

	public String getInstanceId() {
		return mInstanceId;
	}

	public void setConnectId(int connectId) throws JSONException {
		mConnectId = connectId;
		mWebPostSchemeJson.put("connectId", mConnectId);
	}

	public int getConnectId() {
		return mConnectId;
	}

	public void setInputs(JSONArray array) throws JSONException {
		mInputs = array;
		mWebPostSchemeJson.put("inputs", mInputs);
	}

	/**
	 * Returns null while no "inputs" key exists, even though mInputs is then an empty array.
	 */
	public JSONArray getInputs() throws JSONException {
		return mWebPostSchemeJson.has("inputs")
				? mWebPostSchemeJson.getJSONArray("inputs")
				: null;
	}

	/**
	 * Positions must lie in 0..length; anything else throws when reading past the array. Example:
	 * inputs [A,B,C], position 1, new X gives i=0 A, i=1 X, i=2 B (from index 1), i=3 C, so
	 * [A,X,B,C].
	 */
	public void insertInput(int position, JSONObject jsonWebPostObject)
			throws JSONException {
		int len = mInputs.length();
		// An empty array or a position equal to the length both reduce to appending.
		if (len == 0) {
			addInput(jsonWebPostObject);
		} else if (len == position) {
			addInput(jsonWebPostObject);
		} else {
			JSONArray tempActions = new JSONArray();
			for (int i = 0; i < (len + 1); i++) {
				if (position == i) {
					tempActions.put(i, jsonWebPostObject);
				} else if (position < i) {
					tempActions.put(i, mInputs.get(i - 1));
				} else {
					tempActions.put(i, mInputs.get(i));
				}
			}
			mInputs = null;
			// The rebuilt array is a new object, so any reference held to the old inputs array no
			// longer matches the JSON.
			mInputs = new JSONArray(tempActions.toString());
			mWebPostSchemeJson.put("inputs", mInputs);
		}
	}

	public void addInput(JSONObject jsonWebPostObject) throws JSONException {
		mInputs.put(jsonWebPostObject);
		mWebPostSchemeJson.put("inputs", mInputs);
	}

	/**
	 * Copies every element except the one at position; a position outside the array removes
	 * nothing and still rebuilds.
	 */
	public void removeInput(int position) throws JSONException {
		JSONArray tempActions = new JSONArray();
		for (int i = 0, len = mInputs.length(); i < len; i++) {
			if (position != i) {
				tempActions.put(mInputs.get(i));
			}
		}
		mInputs = null;
		mInputs = new JSONArray(tempActions.toString());
		mWebPostSchemeJson.put("inputs", mInputs);
	}

	public JSONObject getInputObj(int index) throws JSONException {
		return mWebPostSchemeJson.getJSONArray("inputs").getJSONObject(index);
	}

	public String getInputObjType(int index) throws JSONException {
		return mWebPostSchemeJson.getJSONArray("inputs")
				.getJSONObject(index)
				.getString("type");
	}

	public JSONArray getValues(int index) throws JSONException {
		return mWebPostSchemeJson.getJSONArray("inputs")
				.getJSONObject(index)
				.getJSONArray("values");
	}

	public String getInputObjValue(int index, int position)
			throws JSONException {
		return mWebPostSchemeJson.getJSONArray("inputs")
				.getJSONObject(index)
				.getJSONArray("values").getString(position);
	}

	/**
	 * Writes through mInputs, which is the same array object held under "inputs" after
	 * setJsonString, setInputs or addInput.
	 */
	public void setInputObjType(int index, String type) throws JSONException {
		mInputs.getJSONObject(index).put("type", type);
	}

	/**
	 * The "values" array must already exist; a position past its end is padded with nulls by
	 * JSONArray.put.
	 */
	public void setImageDataValues(int index, int position, String base64Image)
			throws JSONException {
		mWebPostSchemeJson.getJSONArray("inputs")
				.getJSONObject(index)
				.getJSONArray("values").put(position, base64Image);
	}

}
