package com.lantevia.android.functions.cloudTask.webFlowStudio.dataHandler;

import android.content.Context;

import com.lantevia.android.R;
import com.lantevia.android.adapter.WebFlowAdapter;
import com.lantevia.android.functions.cloudTask.cloudTaskScheme.MineFlowScheme;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.WebFlow;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customListView.EditWebFlowListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a data handler for web flow
 * Design to handle all the data of web flow, such as saving, loading, json string parsing...
 */

public class WebFlowDataHandler {

    private DBService mDBService;
    private WebFlow mWebFlow;
    private MineFlowScheme mWebFlowScheme;
    /**
     * Holds one string per action; initData appends to it without clearing, so calling it twice on
     * the same handler lists every action twice.
     */
    private List<String> mActionList = new ArrayList<>();
    private WebFlowAdapter mWebFlowAdapter;
    private EditWebFlowListView mListView;
    private Context mContext;
    private String mWebFlowName;

    /*
    * Constructor for creating a new WebFlowDataHandler
    * with an empty web flow and scheme*/
    public WebFlowDataHandler(Context context) throws JSONException {
        mContext = context;
        mDBService = DBService.getInstance(context);
        mWebFlow = new WebFlow();
        mWebFlowScheme = new MineFlowScheme();
    }


    /*
    * Set flow name
    * */
    public void setFlowName(String name) throws JSONException {
        mWebFlowScheme.setName(name);
        mWebFlowName = name;
    }

    public void setFlowDescription(String description) throws JSONException {
        mWebFlowScheme.setDescription(description);
    }

    /*
    * Get current WebFlow obj
    * */
    public WebFlow getWebFlow() {
        return mWebFlow;
    }

    /*
    * Initialize the data from DB
    * */
    public List<String> initData(String webFlowId) throws JSONException {
        // Replaces the empty WebFlow made in the constructor, so getTaskId and saving then refer
        // to the stored row.
        mWebFlow = mDBService.getWebFlowById(webFlowId);
        mWebFlowScheme.setSchemeString(mWebFlow.getJsonString());

        // Taken from the scheme rather than the row, so a scheme with no name leaves this null and
        // getWebFlowName falls back to the default.
        mWebFlowName = mWebFlowScheme.getName();

        for (int i = 0; i < mWebFlowScheme.getActions().length(); i++) {
            mActionList.add(mWebFlowScheme.getAction(i).toString());
        }
        return mActionList;
    }

    public List<String> getActionList() {
        return mActionList;
    }

    /*
    * Get the name of web flow
    * */
    public String getWebFlowName() {

        // If there is no name, return the default name
        if (mWebFlowName == null) {
            // The default is cached here, so later calls keep it even if the scheme gets a name
            // afterwards through another path.
            mWebFlowName = Utils.getStringById(R.string.cloud_task);
        }

        return mWebFlowName;
    }

    public JSONArray getWebFlowActions() throws JSONException {
        return mWebFlowScheme.getActions();
    }

    /**
     * Save WebFlow to db
     */
    public void saveWebFlowToDB() throws JSONException {
        // The saved fallback uses a different string resource from the display fallback in
        // getWebFlowName.
        if (mWebFlowScheme.getName() == null) {
            mWebFlowScheme.setName(Utils.getStringById(R.string.cloud_task_name));
        }

        mWebFlow.setJsonString(mWebFlowScheme.getSchemeString());
        // Nothing is written when the scheme string is null; the WebFlow still holds that null
        // from the line above.
        if (mWebFlowScheme.getSchemeString() != null) {
            mDBService.insertOrUpdateWebFlow(mWebFlow);
        }
    }

    public void removeActionFromScheme(int index) throws JSONException {
        mWebFlowScheme.removeAction(index);
    }

    public void insertActionToScheme(int index, JSONObject action) throws JSONException {
        mWebFlowScheme.insertAction(index, action);
    }

}
