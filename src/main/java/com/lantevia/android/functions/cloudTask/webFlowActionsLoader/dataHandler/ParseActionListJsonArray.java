/*
 * Wraps an action list stored as JSON text: a top-level array of groups, each a JSON object
 * holding an "actions" array plus "connectId", "auth" and a "name" object, where each action
 * carries "id", "icon" and a "name" object. One constructor loads the text from the first stored
 * ActionList row and the other takes it directly; both parse it once into mJsonArray, which every
 * getter then indexes by group and action position. removeActionInGroup edits mJsonArray in place,
 * so later getters see the shortened groups.
 */
package com.lantevia.android.functions.cloudTask.webFlowActionsLoader.dataHandler;

import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.greendao.ActionList;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseActionListJsonArray {

	/**
	 * Source text as passed in or loaded; removeActionInGroup does not update it.
	 */
	String mJsonString;
	JSONArray mJsonArray;
	private DBService mDBService;

	/**
	 * Reads the stored action list.
	 */
	public ParseActionListJsonArray() throws JSONException {
		mDBService = DBService.getInstance(LanteViaApplication.getApplication());
		// Needs at least one stored ActionList row, since it reads the list at index 0.
		mJsonString = ((ActionList) mDBService.getAllActionList().get(0)).getJsonString();
		mJsonArray = new JSONArray(mJsonString);
	}
	
	public ParseActionListJsonArray(String jsonString) throws JSONException {
		mJsonString = jsonString;
		mJsonArray = new JSONArray(jsonString);
	}
	
	
	/**
	 * for returning jsonString
	 */
	public String getJsonString() {
		return mJsonString;
	}

	/**
	 * 	for parsing JSONArray
	 **/
	public JSONArray getJsonArray() throws JSONException {
		// Reparses mJsonString and replaces mJsonArray, so removals made earlier through
		// removeActionInGroup are replaced by the text as first loaded.
		mJsonArray = new JSONArray(mJsonString);
		return mJsonArray;
	}

	public int getAllActionCount() throws JSONException {
		int actionCount = 0;
		// Sums the sizes of each group's "actions" array, e.g. groups holding 3 and 2 actions give
		// 5; a group without "actions" throws JSONException.
		for (int i = 0; i < mJsonArray.length(); i++) {
			actionCount += mJsonArray.getJSONObject(i).getJSONArray("actions").length();
		}
		return actionCount;
	}

	public int getActionCountInGroup(int groupPosition) throws JSONException {
		// Reads the live array, so after a removal this returns the shrunken size.
		return mJsonArray.getJSONObject(groupPosition).getJSONArray("actions").length();
	}

//	number of groups
	public int getGroupCount() {
		return mJsonArray.length();
	}

	public JSONObject getGroupJsonObject(int groupPostion) throws JSONException {
		return mJsonArray.getJSONObject(groupPostion);
	}

	public JSONArray getActionGroupByPosition(int groupPosition) throws JSONException {
		return mJsonArray.getJSONObject(groupPosition).getJSONArray("actions");

	}

	public JSONObject getActionByPosition(int groupPosition, int childPosition) throws JSONException {
		return mJsonArray.getJSONObject(groupPosition).getJSONArray("actions").getJSONObject(childPosition);
	}

	public int getConnectIdByPosition(int position) throws JSONException {
		return mJsonArray.getJSONObject(position).getInt("connectId");
	}

	public int getAuthByPosition(int position) throws JSONException {
		return mJsonArray.getJSONObject(position).getInt("auth");
	}

	public JSONObject getGroupNameByPosition(int groupPosition) throws JSONException {
		return mJsonArray.getJSONObject(groupPosition).getJSONObject("name");
	}

	public JSONObject getActionNameByPosition(int groupPosition, int childPosition) throws JSONException {
		return mJsonArray.getJSONObject(groupPosition).getJSONArray("actions").getJSONObject(childPosition).getJSONObject("name");
	}

	public String getIconInGroupByPosition(int groupPosition, int childPosition) throws JSONException {
		// A missing key or a value of the wrong type makes these direct lookups throw
		// JSONException.
		return mJsonArray.getJSONObject(groupPosition).getJSONArray("actions").getJSONObject(childPosition).getString("icon");
	}
	
	public int getActionId(int groupPosition, int actionPosition) throws JSONException {
		return mJsonArray.getJSONObject(groupPosition).getJSONArray("actions").getJSONObject(actionPosition).getInt("id");
	}

	public String removeActionInGroup(int groupPosition, int actionPosition) throws JSONException {
		LogUtil.e("json array before: " + mJsonArray.toString());
		JSONArray actionArray = mJsonArray.getJSONObject(groupPosition).getJSONArray("actions");
		// copy every action except the one at actionPosition
		JSONArray fakeJsonArray = new JSONArray();
		// Builds a new array with the entry at actionPosition left out: earlier entries keep their
		// index and later ones shift down one, so removing index 1 from [a, b, c] yields [a, c].
		for (int i = 0; i < actionArray.length(); i++) {
			if (i < actionPosition) {
				fakeJsonArray.put(i, actionArray.get(i));
			}
			if (i != actionPosition) {
				if (i > actionPosition) {
					fakeJsonArray.put(i - 1, actionArray.get(i));
				}
			}
		}
		JSONObject fakeArrayObect = mJsonArray.getJSONObject(groupPosition);
		// Replaces "actions" in the group object that mJsonArray already holds, so the removal is
		// visible through every later getter.
		fakeArrayObect.put("actions", fakeJsonArray);
		mJsonArray.put(groupPosition, fakeArrayObect);
		
		LogUtil.e("json array after:" + mJsonArray.toString());
		// Returns the whole group array as text, not just the edited group.
		return mJsonArray.toString();
	}
}
