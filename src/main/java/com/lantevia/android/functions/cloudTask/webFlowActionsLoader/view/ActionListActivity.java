/*
 * Shows the stored catalog of web flow actions in a list, lets the user filter it, and returns the
 * chosen action to the calling screen. onCreate binds the views, sets up the toolbar, creates the
 * presenter and builds the list from the presenter's ActionList. It then registers a receiver
 * whose broadcasts call updateListView, which refreshes the list or builds it if no adapter exists
 * yet. Tapping the search area adds a search view; a submitted query rebuilds a filtered JSON
 * array through searchString, and losing focus restores the full list. When the "webFlowGuide"
 * preferences mark a guide as started, the list is pre-filtered and an overlay is shown, and
 * onDestroy reports the first unfinished guide step.
 */
package com.lantevia.android.functions.cloudTask.webFlowActionsLoader.view;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.ActionLoaderAdapter;
import com.lantevia.android.adapter.ActionLoaderAdapterListener;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.cloudTask.webFlowActionsLoader.dataHandler.ParseActionListJsonArray;
import com.lantevia.android.functions.cloudTask.webFlowActionsLoader.presenter.ActionListPresenter;
import com.lantevia.android.functions.cloudTask.webFlowStudio.viewsImpl.WebFlowActivity;
import com.lantevia.android.greendao.ActionList;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customSearchView.CustomSearchView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionListActivity extends BaseActivity implements ActionListView{
    //data
    private List<String> mActionListJsonString = new ArrayList<>();
    /**
     * Null until initListView finds stored data. The search and refresh paths check it before use,
     * and updateListView treats null as the signal to build the list.
     */
    private ActionLoaderAdapter mActionListAdapter;
    /**
     * This field and the next two are scratch state rewritten on every searchString call, which
     * rereads the stored "action" entry from the database instead of going through the presenter.
     */
    private ParseActionListJsonArray mParseJson;
    private String mJsonString;
    private ActionList mActionList;

    /**
     * One bundle is reused for every choice; chooseAction overwrites its three keys before
     * returning it as the result.
     */
    public Bundle mSendBundle = new Bundle();
    private AsyncActionListBroadCastReceiver mAsyncActionListBroadCastReceiver;
    private ActionListPresenter mPresenter;
    private DBService mDBService;

    //view
    @InjectView(R.id.web_flow_get_all_actions_lv)
    ListView mActionLv;
    /**
     * Parent that receives the search view and the guide overlay at run time, so both are drawn
     * over the list.
     */
    @InjectView(R.id.web_flow_get_all_actions_root_view)
    RelativeLayout mRootRl;
    @InjectView(R.id.activity_web_flow_get_all_actions_toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.activity_web_flow_get_all_actions_back_btn)
    RelativeLayout mBackBtn;
    @InjectView(R.id.activity_web_flow_get_all_actions_title)
    TextView mTitle;
    @InjectView(R.id.web_flow_get_all_actions_toolbar_rl)
    RelativeLayout mToolbarRl;
    @InjectView(R.id.activity_web_flow_get_all_actions_ll)
    LinearLayout mToolbarLl;
    @InjectView(R.id.web_flow_get_all_actions_search_iv_ll)
    LinearLayout mSearchViewLl;
    @InjectView(R.id.web_flow_get_all_actions_search_iv)
    ImageView mSearchIv;

    /**
     * Replaced by each initSearchView call; the layout is added to and removed from mRootRl as
     * focus changes.
     */
    private SearchView mSearchView;
    private View mSearchViewLayout;
    private LinearLayout mSearchViewCancel;
    private View mGuideChooseAction;
    //guide
    private SharedPreferences mPreference;
    /**
     * mPreference and this editor are set only in initListView when an ActionList exists;
     * onDestroy skips the guide report while mPreference is null.
     */
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.inject, and injection must happen before
        // initToolbar, which uses mToolbar, mBackBtn and mSearchViewLl.
        setContentView(R.layout.activity_web_flow_get_all_actions);
        ButterKnife.inject(this);
        initToolbar();

        //加载image
        ImageLoaderConfiguration configs = new ImageLoaderConfiguration.Builder(this).build();
        // Initialises the shared ImageLoader singleton with default settings before the list is
        // built.
        ImageLoader.getInstance().init(configs);

        // Must be created before initListView, which asks it for the stored action list.
        mPresenter = new ActionListPresenter(this,this);

        initListView();

        //注册BroadCastReceiver
        IntentFilter intentFilter = new IntentFilter("com.lantevia.android.update.sync.webflow.actionlist");
        // Kept in a field so onDestroy can unregister this same instance.
        mAsyncActionListBroadCastReceiver = new AsyncActionListBroadCastReceiver();
        // From API 33 the receiver is registered as not exported, so only broadcasts sent from
        // within the app reach it; older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mAsyncActionListBroadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mAsyncActionListBroadCastReceiver, intentFilter);
        }


    }

    /**
     * Runs on each tap of the search area, so every open builds a fresh CustomSearchView and adds
     * its layout to mRootRl; the focus listener below removes it again.
     */
    public void initSearchView(){
        //customizing for searchview
        CustomSearchView customSearchView = new CustomSearchView(this,this);
        customSearchView.setDefaultSettings();
        mSearchViewLayout = customSearchView.getCustomSearchViewLayout();
        mSearchView = customSearchView.getSearchView();
        mSearchViewCancel = customSearchView.getSearchViewCancel();
        customSearchView.getSearchEditText().setHint(Utils.getStringById(R.string.search_cloud_tasks));
        //show searchview
        mRootRl.addView(mSearchViewLayout);
        //animate
        customSearchView.animateSearchView();

        // Cancel only drops focus; the focus listener then does the teardown.
        mSearchViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchView.clearFocus();
            }
        });

        // Ties the search view to this activity's searchable configuration from SearchManager.
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        mSearchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        //搜索
                        try {
                            // Filtering happens only on submit. For example, submitting "1013"
                            // keeps the actions whose id is exactly 1013 or whose name JSON
                            // contains that text.
                            if (mActionListAdapter != null) {
                                mActionListAdapter.updateView(searchString(s));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        // Returning true without filtering means the list changes only when a
                        // query is submitted.
                        return true;
                    }
                });


        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus, including through the cancel button, closes the search: the layout
                // leaves mRootRl, the toolbar items return, and the full unfiltered list is
                // reloaded from the presenter.
                if (!hasFocus) {
                    //remove searchview
                    mRootRl.removeView(mSearchViewLayout);
                    //show title
                    mTitle.setVisibility(View.VISIBLE);
                    mBackBtn.setVisibility(View.VISIBLE);
                    mSearchIv.setVisibility(View.VISIBLE);
                    try {
                        //reload data
                        ActionList actionList = mPresenter.getActionListData();
                        // Skipped when the presenter returns null or no adapter exists, as in
                        // initListView, which checks for null.
                        if (actionList != null && mActionListAdapter != null) {
                            mActionListAdapter.updateView(actionList.getJsonString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //clear text
                    mSearchView.setQuery("",false);
                }else{
                    // Gaining focus hides the toolbar items the search view replaces. The title
                    // keeps its space as INVISIBLE, while the back button and icon collapse as
                    // GONE.
                    mTitle.setVisibility(View.INVISIBLE);
                    mBackBtn.setVisibility(View.GONE);
                    mSearchIv.setVisibility(View.GONE);
                }
            }
        });
    }


    public void initToolbar(){
        setSupportActionBar(mToolbar);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionListActivity.this.finish();
            }
        });
        // Each tap builds and adds another search view through initSearchView, then hides the
        // toolbar items just as the focus listener does on gaining focus.
        mSearchViewLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSearchView();
                //不显示 title backbtn searchiv
                mBackBtn.setVisibility(View.GONE);
                mSearchIv.setVisibility(View.GONE);
                mTitle.setVisibility(View.INVISIBLE);
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPreference != null) {
            boolean addAction1 = mPreference.getBoolean("addAction1", false);
            boolean addAction2 = mPreference.getBoolean("addAction2", false);
            boolean addAction3 = mPreference.getBoolean("addAction3", false);
            boolean b = mPreference.getBoolean("startGuide", false);
            // Reports only the first unfinished step, and only while a guide is running. For
            // example, addAction1 true with addAction2 false sends "add-action[2]", while all
            // three true sends nothing.
            if (b) {
                if (addAction1) {
                    if (addAction2) {
                        if (addAction3) {
                        } else {
                            MixPanelStatic.Take_Webflow_Guide("add-action[3]");
                        }
                    } else {
                        MixPanelStatic.Take_Webflow_Guide("add-action[2]");
                    }
                } else {
                    MixPanelStatic.Take_Webflow_Guide("add-action[1]");
                }
            }
        }
        // Releases the receiver registered in onCreate, so no broadcast reaches the destroyed
        // activity.
        unregisterReceiver(mAsyncActionListBroadCastReceiver);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true keeps the options menu displayable without changing it.
        return true;
    }

    /**
     * Builds a filtered copy of the stored action JSON in the same array shape that updateView
     * accepts for the full list. Matching uses case-sensitive String.contains on the JSON text of
     * the name objects, so keys and quotes are searched too.
     */
    public String searchString(String data) throws JSONException {
        mDBService = DBService.getInstance(ActionListActivity.this);
        mActionList = mDBService.getActionById("action");
        mJsonString = mActionList.getJsonString();

        mParseJson = new ParseActionListJsonArray(mJsonString);
        // new json array
        JSONArray tempJsonArray = new JSONArray();
        //目标jsonobject
        for (int i = 0; i < mParseJson.getGroupCount(); i++) {
            JSONObject tempGroupJsonObject = new JSONObject();
            //原来的group name
            JSONObject tempGroupName = mParseJson.getGroupNameByPosition(i);
            // A match on the group name keeps the whole group unchanged, with all its actions.
            if (tempGroupName.toString().contains(data)) {
                //group name语句包含语句
                //就将整个json当做值
                tempGroupJsonObject = mParseJson.getGroupJsonObject(i);
            }else {
                //group name语句 不包含 语句 就将符合的action添加上
                JSONArray tempActionsArray = new JSONArray();
                for (int j = 0; j < mParseJson.getActionCountInGroup(i); j++) {
                    JSONObject tempActionJsonObject = mParseJson.getActionNameByPosition(i,j);
                    //获得id
                    int tempActionId = mParseJson.getActionId(i,j);
                    // An action matches when its name JSON contains the query or when its id,
                    // written in decimal, equals the query exactly. So "13" matches id 13 by id,
                    // while id 113 matches only if its name JSON contains "13".
                    if (tempActionJsonObject.toString().contains(data) || ((tempActionId+"").equals(data))) {
                        tempActionsArray.put(mParseJson.getActionByPosition(i, j));
                    }
                }
                // A rebuilt group copies connectId, name and auth from the original and holds only
                // the matching actions.
                if(tempActionsArray.length()>0){
                    tempGroupJsonObject.put("connectId",mParseJson.getConnectIdByPosition(i));

                    tempGroupJsonObject.put("name", mParseJson.getGroupNameByPosition(i));
                    tempGroupJsonObject.put("auth",mParseJson.getAuthByPosition(i));
                    tempGroupJsonObject.put("actions",tempActionsArray);
                }
            }

            // Groups with no match stay empty objects and are dropped, so a query matching nothing
            // returns an empty array.
            if(tempGroupJsonObject.length()>0){
                tempJsonArray.put(tempGroupJsonObject);
            }
        }
        //最后的
        return tempJsonArray.toString();
    }

    /**
     * Runs from onCreate, and again from updateListView while no adapter exists; nothing is built
     * while the presenter returns null.
     */
    public void initListView(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle!=null){
            mActionListJsonString = bundle.getStringArrayList("flow_string_list");
        }else{
            LogUtil.e("bundle : null");
        }

        ActionList actionList = mPresenter.getActionListData();
        if (actionList != null) {
            mActionListAdapter = new ActionLoaderAdapter(this, actionList.getJsonString(),mActionLv);
            mActionListAdapter.setActionListJsonString(mActionListJsonString);

            mActionLv.setAdapter(mActionListAdapter);

            // Guide progress lives in the "webFlowGuide" preferences; mode 0 is
            // Context.MODE_PRIVATE.
            mPreference = getSharedPreferences("webFlowGuide",0);
            mEditor = getSharedPreferences("webFlowGuide",0).edit();
            int addAction = mPreference.getInt("addAction", 0);
            boolean setName = mPreference.getBoolean("setName", false);
            boolean addAction1 = mPreference.getBoolean("addAction1", false);
            boolean addAction2 = mPreference.getBoolean("addAction2", false);
            boolean addAction3 = mPreference.getBoolean("addAction3", false);

                boolean b = mPreference.getBoolean("startGuide", false);
            if (b) {
                String searchString = "";
                // The stored guide step addAction picks the query used to pre-filter the list; for
                // example, step 1 runs searchString("1013").
                switch (addAction) {
                    case 0:
                        searchString = "13";
                        break;
                    case 1:
                        searchString = "1013";
                        break;
                    case 2:
                        searchString = "1012";
                        break;
                }
                // The overlay is added on top of mRootRl's existing children, over the list.
                addGuideChooseAction();
                //search
                try {
                    mActionListAdapter.updateView(searchString(searchString));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mActionListAdapter.setActionListItemClickListener(new ActionLoaderAdapterListener() {
                @Override
                public void showInputOutput(boolean hasShow, int groupPosition, ActionLoaderAdapter.ViewHolder viewHolder, int jsonInputOutputLength) {
                    // The adapter reports whether the item's input/output section is shown, and
                    // the listener flips it.
                    if (hasShow) {
                        mActionListAdapter.hideInputOutput(groupPosition, viewHolder, jsonInputOutputLength);
                    } else {
                        mActionListAdapter.showInputOutput(groupPosition, viewHolder,jsonInputOutputLength);
                    }
                }

                @Override
                public void chooseAction(int groupPosition, int positionInGroup, ParseActionListJsonArray parseActionListJsonArray) {
                    // Stays null if the action cannot be read, and that null is then sent as
                    // "jsonString".
                    String temp = null;
                    try {
                        JSONObject temp1 = parseActionListJsonArray.getActionByPosition(groupPosition,positionInGroup);
                        temp = temp1.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mSendBundle.putInt("groupPosition",groupPosition);
                    mSendBundle.putInt("positionInGroup",positionInGroup);
                    mSendBundle.putString("jsonString",temp);

                    Intent intent = new Intent(ActionListActivity.this,WebFlowActivity.class);
                    intent.putExtras(mSendBundle);
                    // The result intent carries both positions and the action's JSON back to the
                    // caller, and then this screen closes.
                    setResult(RESULT_OK,intent);
                    ActionListActivity.this.finish();
                }
            });
        }
    }
    /**
     * These accessors expose the list, its adapter (null before data exists) and the result
     * bundle.
     */
    public ListView getActionLv(){
        return mActionLv;
    }
    public ActionLoaderAdapter getActionListAdapter(){
        return mActionListAdapter;
    }
    public Bundle getSendBundle(){
        return mSendBundle;
    }

    /**
     * Inflates the guide overlay at full size onto mRootRl; each call adds another copy.
     */
    public void addGuideChooseAction(){
        LayoutInflater layoutinflater = getLayoutInflater();
        mGuideChooseAction = LayoutInflater.from(this).inflate(R.layout.web_flow_guide_choose_action,null);
        LinearLayout iv = (LinearLayout) mGuideChooseAction.findViewById(R.id.web_flow_guide_choose_action_iv);
        LinearLayout ll = (LinearLayout) mGuideChooseAction.findViewById(R.id.web_flow_guide_choose_action_ll);
        // Clickable children consume the taps that land on them instead of passing them to the
        // list below.
        iv.setClickable(true);
        ll.setClickable(true);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        mGuideChooseAction.setLayoutParams(layoutParams);
        mRootRl.addView(mGuideChooseAction);

    }


    @Override
    public void updateListView() {
        ActionList actionList = mPresenter.getActionListData();

        // With no list shown yet (empty database at the first open) the list is built now.
        if (mActionListAdapter == null) {
            // The first refresh after an empty start builds the list and attaches the adapter
            // here.
            initListView();
            return;
        }
        // Replaces the adapter's content with the full stored list, which drops any filter that
        // was applied.
        try {
            mActionListAdapter.updateView(actionList.getJsonString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Registered in onCreate for the app's sync broadcast; each broadcast it receives runs
     * updateListView on the main thread.
     */
    public class AsyncActionListBroadCastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            updateListView();
        }
    }




}
