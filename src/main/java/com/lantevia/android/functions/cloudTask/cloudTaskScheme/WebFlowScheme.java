/*
 * Wraps one web-flow description given as JSON text, parsing it once and reading fields from the
 * parsed object on each getter call. Scalar getters store what they read in a matching field
 * before returning it. Every getter throws JSONException when its key is missing or has the wrong
 * type. Entries of the "actions" array each carry an "icon" string and a "name" object holding a
 * "cn" string.
 */
package com.lantevia.android.functions.cloudTask.cloudTaskScheme;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebFlowScheme {

	String mJsonString;
	JSONObject mJsonScheme;
	String _Id;
	String mName;
	String mDescription;
	int mTopic;
	List<String> mIcons = new ArrayList<>();

	/**
	 * Parsing happens here, so malformed text fails at construction and not later in a getter.
	 */
	public WebFlowScheme(String jsonString) throws JSONException {
		mJsonString = jsonString;
		mJsonScheme = new JSONObject(mJsonString);
	}

	public String getJsonString() {
		return mJsonString;
	}

	public String getId() throws JSONException {
		_Id = mJsonScheme.getString("_id");
		return _Id;
	}

	public String getName() throws JSONException {
		mName = mJsonScheme.getString("name");
		return mName;
	}

	public String getDescription() throws JSONException {
		mDescription = mJsonScheme.getString("description");
		return mDescription;
	}

	public int getTopic() throws JSONException {
		mTopic = mJsonScheme.getInt("topic");
		return mTopic;
	}

	public List<String> getIcons() throws JSONException {
		for (int i = 0; i < mJsonScheme.getJSONArray("actions").length(); i++) {
			mIcons.add(mJsonScheme.getJSONArray("actions")
					.getJSONObject(i)
					.getString("icon"));
		}
		return mIcons;
	}

	public JSONArray getActions() throws JSONException {
		return mJsonScheme.getJSONArray("actions");
	}

	/**
	 * Reads the "actions" array again on every call; an index outside it throws JSONException.
	 */
	public String getIcon(int index) throws JSONException {
		return getActions().getJSONObject(index).getString("icon");
	}

	public String getActionNameCn(int index) throws JSONException {
		return getActions().getJSONObject(index)
				.getJSONObject("name")
				.getString("cn");
	}

	/**
	 * Builds from the stored original text, so it is unaffected by anything the getters have
	 * stored.
	 */
	public MineFlowScheme toMineWebFlowScheme() throws JSONException {
		return new MineFlowScheme(mJsonString);
	}

}
