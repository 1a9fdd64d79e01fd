/*
 * Runs one web flow: a queue of actions parsed from the flow's JSON, executed one at a time from
 * the head of the queue on a worker thread that owns a Looper. Before each action, inputs are
 * picked from a shared data pool keyed by type. Native actions run locally; web actions are posted
 * as JSON to a connector URL, and their result arrives through the mLydiaPubNub listener, matched
 * by instance id, sometimes after a web page activity reports back through the inner receiver.
 * Outputs are appended to the pool, the finished action is removed, and the next one starts; a
 * failure either skips an output action or ends the flow. The state field decides whether
 * callbacks act at all, and shutting down quits the worker Looper.
 */
package com.lantevia.android.functions.cloudTask.webFlowStudio.webFlowTask;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.AVUser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lantevia.android.R;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.cloudTask.cloudTaskScheme.ActionScheme;
import com.lantevia.android.functions.cloudTask.cloudTaskScheme.MineFlowScheme;
import com.lantevia.android.functions.cloudTask.cloudTaskScheme.PubNubScheme;
import com.lantevia.android.functions.cloudTask.cloudTaskScheme.WebPostScheme;
import com.lantevia.android.functions.cloudTask.webFlowAction.Action;
import com.lantevia.android.functions.cloudTask.webFlowAction.nativeAction.NativeAction;
import com.lantevia.android.functions.cloudTask.webFlowAction.webAction.WebAction;
import com.lantevia.android.functions.cloudTask.webFlowAction.webAction.WebFlowWebPageActivity;
import com.lantevia.android.functions.cloudTask.webFlowStudio.viewsImpl.WebFlowActivity;
import com.lantevia.android.functions.cloudTask.webFlowStudio.viewsInterface.WebFlowView;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.greendao.WebFlow;
import com.lantevia.android.utils.LanteViaRestClient;
import com.lantevia.android.utils.UUIDHelper;
import com.lantevia.android.utils.Utils;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener callbacks, the page receiver and the UI-thread runnables all read and change the fields
 * below, so every transition goes through the state checks in startNextAction and the SHUTDOWN
 * guards in the listeners.
 */
public class WebFlowTask implements Runnable {
    /**
     * Message shown when a web action lacks a required input; getRequireFromPool sets it, and
     * startNextAction uses the need_data string if it is still null.
     */
    String mRequireType;
    public BitmapBase64Handler mB64Handler;
    /**
     * Index of the running action in mActionsQueue; it starts at 0 and nothing in this class
     * changes it, so the current action is always the queue head and finished actions are removed
     * from there.
     */
    public int mCurrentActionPosition;
    private Action mCurrentAction;
    private ActionScheme mCurrentActionScheme;
    /**
     * startNextAction advances only in RUNNING, and every listener callback does nothing once this
     * is SHUTDOWN.
     */
    private WebFlowTaskState.State mWebFlowState;
    private MineFlowScheme mWebFlowScheme;
    private WebPostScheme mWebPostScheme;
    private PubNubScheme mPubNubScheme;
    /**
     * Actions still to run; it shrinks by one each time an action succeeds or is skipped.
     */
    private List<ActionScheme> mActionsQueue;
    /**
     * Inputs for the current action only, rebuilt from mDataPool before each action by
     * getRequireFromPool and getOptionalFromPool.
     */
    private HashMap<String, List> mRequiresMap;
    private HashMap<String, List> mOptionalsMap;
    /**
     * Type name mapped to every value produced so far, in production order, so the newest values
     * are at the end; the pick methods take from that end.
     */
    private HashMap<String, List> mDataPool;

    private WebFlow mWebFlow;
    private WebFlowView mWebFlowView;
    private Context mContext;
    private Activity mActivity;

    private CloudTaskManagerService mService;

    private LydiaPubNub mLydiaPubNub;

    private ActionState.State mActionState;
    private String mUserId;
    /**
     * Sent with each post; a reply whose instance id differs is not acted on as this run's result.
     */
    private String mInstanceId;
    /**
     * Created in the constructor, so it posts to the constructing thread's Looper; openAuthPage
     * uses it to show its prompt there.
     */
    private Handler handler;
    /**
     * Written by the worker thread in run() and read by shutDownWebFlow from the UI thread, so it
     * is volatile to make the write visible.
     */
    private volatile Looper mLooper;
    private OpenWebPageReceiver mOpenWebPageReceiver;

    /**
     * Row index in the view; it advances once per finished or skipped action while the queue index
     * stays at 0, so it counts how many rows have been reached.
     */
    int mPositionInList;

    /**
     * Cleared by getRequireFromPool when a web action's required type is missing from the pool.
     */
    boolean mHasRequire = true;

    /**
     * new Handler() binds to the calling thread's Looper, so the constructor must run on a thread
     * that has one. Parsing the flow JSON in initWebFlowTaskData can throw, which leaves the task
     * without a usable scheme.
     */
    public WebFlowTask(WebFlow webFlow, Context context, Activity activity, CloudTaskManagerService service, WebFlowView webFlowView) throws JSONException {
        mRequiresMap = new HashMap<>();
        mOptionalsMap = new HashMap<>();
        mDataPool = new HashMap<>();
        mCurrentActionPosition = 0;
        mPositionInList = 0;
        mB64Handler = new BitmapBase64Handler();
        mLydiaPubNub = new LydiaPubNub();
        handler = new Handler();

        mWebFlow = webFlow;
        mContext = context;
        mActivity = activity;
        mService = service;
        mWebFlowView = webFlowView;

        mActionsQueue = new ArrayList<ActionScheme>();
        initWebFlowTaskData();
    }

    //初始化webFlowScheme
    public void initWebFlowTaskData() throws JSONException {
        // With a null WebFlow the scheme stays null and the queue stays empty.
        if (mWebFlow != null) {
            mWebFlowScheme = new MineFlowScheme(mWebFlow.getJsonString());
            // The current time in milliseconds as a decimal string, giving each run of the flow
            // its own id for matching replies.
            mInstanceId = "" + new Date().getTime();
            // the reply comes on the channel the service subscribed to, so the post names that id
            mUserId = LydiaPubNub.mUserId;
            // Each action's JSON is copied into its own ActionScheme, so the queue can be consumed
            // without touching the parsed flow scheme.
            for (int i = 0; i < mWebFlowScheme.getActions().length(); i++) {
                ActionScheme tempActionScheme = new ActionScheme();
                tempActionScheme.setJsonString(mWebFlowScheme.getAction(i).toString());
                mActionsQueue.add(tempActionScheme);
            }
        }
    }

    public void startNextAction() throws JSONException {
        // Nothing starts after shutdown or once the hosting activity is finishing.
        if (mWebFlowState != WebFlowTaskState.State.STATE_SHUTDOWN
                && !mActivity.isFinishing()) {
            if(mWebFlowState == WebFlowTaskState.State.STATE_PAUSE){
            }
            // Any state other than RUNNING (PREPARE, PAUSE, FAILURE, SUSPEND) leaves the queue
            // where it is.
            if (mWebFlowState == WebFlowTaskState.State.STATE_RUNNING) {
                onActionRunning();
                // An empty queue means every action has been consumed, so the flow is reported as
                // finished.
                if (mActionsQueue.size() > 0) {
                    mCurrentActionScheme = mActionsQueue.get(mCurrentActionPosition);
                    if (mCurrentActionScheme != null) {
                        // The input maps are filled before the platform check because both native
                        // and web actions use them; a missing required type clears mHasRequire
                        // only for web actions.
                        getRequireFromPool();
                        getOptionalFromPool();

                        // Native actions always start, because getRequireFromPool never clears
                        // mHasRequire for them.
                        if (mCurrentActionScheme.getPlatform().equals("native")) {
                            startNextNativeAction();

                        } else if (mHasRequire != false) {
                            startNextWebAction();

                        } else if (mHasRequire == false) {
                            // Fallback text when a missing input was flagged without a specific
                            // message.
                            if (mRequireType == null) {
                                mRequireType = Utils.getStringById(R.string.need_data);
                            }
                            onActionFailure(mRequireType);
                        }
                    }
                } else {
                    onWebFlowFinished();
                }
            }


        }
    }

    public void startNextNativeAction() throws JSONException {
        // A fresh NativeAction for each action, so it is given the current input maps and its own
        // listener.
        mCurrentAction = new NativeAction(mContext, mActivity);
        ((NativeAction) mCurrentAction).setRequires(mRequiresMap);
        ((NativeAction) mCurrentAction).setOptionals(mOptionalsMap);

        ((NativeAction) mCurrentAction).setNativeActionListener(new NativeAction.NativeActionListener() {
            @Override
            public void onNativeActionSuccess(List object) throws JSONException {
                // Results that arrive after the flow was shut down are dropped.
                if (mWebFlowState != WebFlowTaskState.State.STATE_SHUTDOWN) {
                    if (object != null) {
                        // The returned values are stored under the type named by the first returns
                        // entry of the action scheme; a null list adds nothing, but the action
                        // still counts as a success.
                        addToDataPool(mCurrentActionScheme.getReturnsObjTypeValue(0), object);
                    }
                    onActionSuccess();
                }
            }

            @Override
            public void onNativeActionFailure(String e) throws JSONException {
                if (mWebFlowState != WebFlowTaskState.State.STATE_SHUTDOWN) {
                    onActionFailure(e);
                }
            }

            @Override
            public void onNativeActionCancel() throws JSONException {
                if (mWebFlowState != WebFlowTaskState.State.STATE_SHUTDOWN) {
                    onActionCancel();
                }
            }
        });
        ((NativeAction) mCurrentAction).startAction(mCurrentActionScheme.getId());
    }

    public void startNextWebAction() throws JSONException {
        LydiaPubNub.checkPubNub();
        // A new post scheme for each action, so inputs from the previous action are not carried
        // over.
        mWebPostScheme = new WebPostScheme();
        mWebPostScheme.setUserId(mUserId);
        mWebPostScheme.setInstanceId(mInstanceId);
        mWebPostScheme.setTaskId(mWebFlow.getWebFlowId());
        mWebPostScheme.setConnectId(mCurrentActionScheme.getConnectId());
        // Required inputs are added first and optional inputs after them, each entry tagged with
        // the identifier that its scheme entry declares.
        mapToPostJson(mRequiresMap, "require");
        mapToPostJson(mOptionalsMap, "optional");
        // Sends the post, first encoding any ImageData inputs to base64.
        handleSendBitmap(mCurrentActionScheme.getId());

        // The reply for this action comes through this listener, not through the HTTP response, so
        // a new listener is installed for each action.
        mLydiaPubNub.setWebListener(new WebAction.WebActionListener() {
            @Override
            public void onSuccess(String returns) throws JSONException {
                if (mWebFlowState != WebFlowTaskState.State.STATE_SHUTDOWN) {
                    mPubNubScheme = new PubNubScheme(returns);
                    // A reply with code -1 is ignored completely, with no change of state.
                    int code = mPubNubScheme.getJsonObj().getInt("code");
                    if(code != -1){
                    // A reply carrying another run's instance id is not this action's result; the
                    // user is told to keep waiting and the action stays pending.
                    if (!mPubNubScheme.getInstanceId().equals(mInstanceId)) {
                        SnackbarManager.show(
                                Snackbar.with(mContext)
                                        .text(Utils.getStringById(R.string.wait_for_response))
                                        .actionColor(Color.parseColor("#2d91e1"))
                                        .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                                , mActivity);
                    } else {
                        // Code 0 means success, 401 means the user must authorize the connector,
                        // and any other code becomes a failure whose message is looked up by code.
                        if (code == 0) {
                            handleSuccessCallMessage();
                        } else if (code == 401) {
                            openAuthPage();
                        } else {
                            onActionFailure(WebFlowErrorHandler.getInstance(mContext).getErrorString(code));
                        }
                    }
                    }
                }
            }

            @Override
            public void onFailure(String e) throws JSONException {
                if (mWebFlowState != WebFlowTaskState.State.STATE_SHUTDOWN) {
                    onActionFailure(e);
                }
            }

            @Override
            public void onCancel() throws JSONException {
                if(mWebFlowState != WebFlowTaskState.State.STATE_SHUTDOWN) {
                    onActionCancel();
                }
            }
        });

    }

    public void handleSuccessCallMessage() throws JSONException {
        // answers is reused and cleared for every key; this works because addToDataPool copies the
        // elements into the pool instead of keeping the list.
        List<String> answers = new ArrayList<>();
        int i = 0;
        Iterator<String> keysItr = mPubNubScheme.getReturns().keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            answers.clear();
            for (int j = 0; j < mPubNubScheme.getReturns().getJSONArray(key).length(); j++) {
                // Image returns arrive as base64, are saved, and the saved location string goes
                // into the pool instead.
                if (key.equals("ImageData")) {
                    //图片从mPubNubScheme返回的是base64格式要转换成Uri格式到datapool里
                    String uri = mB64Handler.saveImageData(mPubNubScheme.getReturns().getJSONArray(key).getString(j));
                    answers.add(uri);
                } else {
                    answers.add(mPubNubScheme.getReturns().getJSONArray(key).getString(j));
                }
            }
            // For example, a reply {"Text":["a","b"]} with pool Text [x] leaves Text as [x, a, b].
            addToDataPool(key, answers);
            i++;
        }

        // If the queue is already empty, nothing more is done here.
        if (mActionsQueue.size() > 0) {
            // When the reply includes a WebPage, the page is shown first, and OpenWebPageReceiver
            // completes the action once the page reports back.
            if (mPubNubScheme.getReturns().has("WebPage")) {
                openWebPage(mPubNubScheme.getWebPage().toString());
            } else {
                onActionSuccess();
            }
        }
    }

    public void openAuthPage() {
        try {
            // The action is failed first, which may end the flow or skip an output action; the
            // authorization prompt is then queued on handler's thread.
            onActionFailure(Utils.getStringById(R.string.need_access));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    SnackbarManager.show(
                            Snackbar.with(mContext)
                                    .text(String.format(Utils.getStringById(R.string.xx_need_user_access), mCurrentActionScheme.getNameCn()))
                                    .actionLabel(Utils.getStringById(R.string.authorize_now))
                                    .actionColor(Color.parseColor("#2d91e1"))
                                    .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                                    .actionListener(new ActionClickListener() {
                                        @Override
                                        public void onActionClicked(Snackbar snackbar) {
                                            // Tapping the prompt opens MainActivity on the
                                            // authorization page under HOST, passed both as a
                                            // MineApp extra and as a redirect URL.
                                            Intent intent = new Intent(mContext, MainActivity.class);
                                            MineApp mineApp = new MineApp("", Utils.getStringById(R.string.authorize_cloud_task), VersionConfiguration.HOST + "cloudtask/icons/authorize.png", VersionConfiguration.HOST + "cloudtask/auth/", "", "");
                                            intent.putExtra("extras_web_app", mineApp);
                                            intent.putExtra("isRedirectUrl", true);
                                            intent.putExtra("redirectUrl", VersionConfiguration.HOST + "cloudtask/auth/");
                                            mContext.startActivity(intent);
                                        }
                                    })
                            , mActivity);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void openWebPage(String jsonString) throws JSONException {
        //打开网页

        if (mWebFlowState != WebFlowTaskState.State.STATE_SHUTDOWN) {
            // The receiver is registered before the page activity starts, so the page's result
            // broadcast cannot arrive before anyone is listening.
            IntentFilter intentFilter = new IntentFilter("com.lantevia.android.webflow.open.webpage");
            mOpenWebPageReceiver = new OpenWebPageReceiver();
            // From API 33 the export-flag overload is used; RECEIVER_NOT_EXPORTED keeps broadcasts
            // from other apps out of this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mOpenWebPageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mOpenWebPageReceiver, intentFilter);
            }
            Intent intent = new Intent(mContext, WebFlowWebPageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pubnub_string", jsonString);
            // The next action's name is added only when another action follows the current one.
            if (mCurrentActionPosition + 1 < mActionsQueue.size()) {
                bundle.putString("next_action", mActionsQueue.get(mCurrentActionPosition + 1).getNameCn());
            }
            bundle.putString("current_action", mCurrentActionScheme.getNameCn());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            //结果由OpenWebPageReceiver接收
        }

    }

    public class OpenWebPageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistered first, so each opened page delivers exactly one result to this task.
            mContext.unregisterReceiver(mOpenWebPageReceiver);

            Bundle bundle = intent.getExtras();
            String onSuccess = bundle.getString("onSuccess");
            List<String> valueList = bundle.getStringArrayList("value_list");
            String dataType = bundle.getString("dataType");
            // The page reports "success" or "cancel"; any other value is treated as a failure with
            // an empty message.
            if (onSuccess.equals("success")) {
                //成功就要返回一个数据
                if (mActionsQueue.size() > 0) {
                    if (valueList != null) {
                        // New values are appended to the pool list already stored for that type;
                        // otherwise the received list itself becomes the pool entry.
                        if (mDataPool.containsKey(dataType)) {
                            List tempList1 = mDataPool.get(dataType);
                            for (int m = 0; m < valueList.size(); m++) {
                                tempList1.add(valueList.get(m));
                            }
                            mDataPool.put(dataType, tempList1);
                        } else {
                            mDataPool.put(dataType, valueList);
                        }

                    }
                    try {
                        onActionSuccess();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (onSuccess.equals("cancel")) {
                if (mActionsQueue.size() > 0) {
                    try {
                        onActionCancel();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    onActionFailure("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns each map entry into one post input {type, identifier, values}; the identifier is
     * looked up in the required or optional array that matches the map, and any other string
     * leaves it out.
     */
    public void mapToPostJson(HashMap<String, List> map, String optionalOrRequire) throws JSONException {
        //set requires  hashmap into postScheme
        Set<String> requireSet = map.keySet();
        Iterator<String> requireIterator = requireSet.iterator();

        int k = 0;
        while (requireIterator.hasNext()) {
            String key = requireIterator.next();
            JSONObject input = new JSONObject();
            List requires = new ArrayList();
            requires = map.get(key);
            input.put("type", key);
            if (optionalOrRequire != null) {
                if (optionalOrRequire.equals("require")) {
                    input.put("identifier", getIdentifierOfType(mCurrentActionScheme.getRequiredArray(), key));
                } else if (optionalOrRequire.equals("optional")) {
                    input.put("identifier", getIdentifierOfType(mCurrentActionScheme.getOptionalArray(), key));
                }
            }
            JSONArray values = new JSONArray();
            if (requires.size() > 0) {
                // Values are added newest first, for example a pool list [a, b, c] is sent as
                // ["c", "b", "a"].
                for (int i = requires.size() - 1; i >= 0; i--) {
                    if (key.equals("Geopoint")) {
                        // Geopoint values are kept as JSON strings, so they are parsed back into
                        // objects for the post.
                        values.put(new JSONObject(requires.get(i).toString()));
                    } else {
                        values.put(requires.get(i));
                    }
                }
            }
            input.put("values", values);
            // The index counts from 0 in each call, once for the require map and once for the
            // optional map.
            mWebPostScheme.insertInput(k, input);
            k++;
        }


    }

    /**
     * The identifier of the entry (or of the "or" entry) that asks for this type.
     */
    private String getIdentifierOfType(JSONArray entries, String type) throws JSONException {
        // Returns the first match; an entry whose own type matches, or one whose "or" list
        // contains the type, gives its own identifier. For example, an entry {identifier:"in1",
        // or:[{type:"URL"}]} matches "URL" and returns "in1".
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (entry.getString("type").equals(type)) {
                return entry.getString("identifier");
            }
            JSONArray or = entry.optJSONArray("or");
            for (int k = 0; or != null && k < or.length(); k++) {
                if (or.getJSONObject(k).getString("type").equals(type)) {
                    return entry.getString("identifier");
                }
            }
        }
        // An empty string when no entry asks for the type; the caller still puts it as the
        // identifier.
        return "";
    }

    /**
     * Sets mRequiresMap from the pool for the current action and decides mHasRequire, stopping at
     * the first required type a web action cannot get.
     */
    public void getRequireFromPool() throws JSONException {
        //把数据池内的立即数据填入到mRequiresMap中发送给云
        mHasRequire = true;
        // Inputs from the previous action must not leak into this one.
        mRequiresMap.clear();
        int requiredLen = mCurrentActionScheme.getRequiredArray().length();
        if (requiredLen != 0) {
            for (int i = 0; i < requiredLen; i++) {
                String type = mCurrentActionScheme.getRequiredObjTypeValue(i);
                int count = mCurrentActionScheme.getRequiredObjCountValue(i);
                // An "or" entry lists alternative types; the loop takes each alternative present
                // in the pool, in order.
                if (type.equals("or")) {
                    //如果type是or
                    int orLen = mCurrentActionScheme.getRequiredObjTypeOrArray(i).length();
                    boolean orFound = false;

                    for (int k = 0; k < orLen; k++) {
                        String typeValue = mCurrentActionScheme.getRequiredObjTypeOrObj(i, k).getString("type");
                        if (mDataPool.containsKey(typeValue)) {
                            orFound = true;
                            // Fewer values than count: all of them are taken, and the loop keeps
                            // looking at the next alternative to make up the rest.
                            if (mDataPool.get(typeValue).size() < count) {
                                mRequiresMap.put(typeValue, mDataPool.get(typeValue));
                            } else if (mDataPool.get(typeValue).size() == count) {
                                mRequiresMap.put(typeValue, mDataPool.get(typeValue));
                                break;
                            } else {
                                // 从最后一个倒着取count个
                                List tempList = new ArrayList();
                                tempList.addAll(mDataPool.get(typeValue));
                                // More than count: the newest count values are copied, for example
                                // pool [a, b, c, d] with count 2 gives [c, d], and the search
                                // continues.
                                tempList = new ArrayList(tempList.subList(mDataPool.get(typeValue).size() - count, mDataPool.get(typeValue).size()));
                                mRequiresMap.put(typeValue, tempList);
                            }
                        } else {
                            // The requirement fails only for a web action, when the last
                            // alternative is missing and no earlier one was found; for example,
                            // with or [Text, URL] and neither pooled, the message names URL.
                            if (!orFound && k == orLen - 1 && mCurrentActionScheme.getPlatform().equals("web")) {
                                mHasRequire = false;
                                mRequireType = String.format(Utils.getStringById(R.string.need), translateToZh(1, typeValue));
                                return;
                            }
                        }
                    }
                } else {
                    //如果type就是一个普通的requires
                    if (mDataPool.containsKey(type)) {
                        // Up to count values: the pool list itself is used; more: the newest count
                        // values are copied, for example [a, b, c] with count 1 gives [c].
                        if (mDataPool.get(type).size() <= count) {
                            mRequiresMap.put(type, mDataPool.get(type));
                        } else {
                            // 从最后一个倒着取count个
                            List tempList = new ArrayList();
                            tempList.addAll(mDataPool.get(type));
                            tempList = new ArrayList(tempList.subList(mDataPool.get(type).size() - count, mDataPool.get(type).size()));
                            mRequiresMap.put(type, tempList);
                        }
                    } else {
                        // A native action with a missing type just goes without it; a web action
                        // fails at once, leaving the map only partly filled.
                        if (mCurrentActionScheme.getPlatform().equals("web")) {
                            mHasRequire = false;
                            mRequireType = String.format(Utils.getStringById(R.string.need), translateToZh(1, type));
                            return;
                        }
                    }
                }
            }
        }
    }


    /**
     * The same picking as getRequireFromPool, but missing types are skipped silently, and for an
     * "or" entry every alternative in the pool is included, with no stop at an exact count.
     */
    public void getOptionalFromPool() throws JSONException {
        mOptionalsMap.clear();
        int optionalLen = mCurrentActionScheme.getOptionalArray().length();
        if (optionalLen != 0) {
            for (int i = 0; i < optionalLen; i++) {
                String type = mCurrentActionScheme.getOptionalObjTypeValue(i);
                int count = mCurrentActionScheme.getOptionalObjCountValue(i);
                if (type.equals("or")) {
                    //如果type是or
                    int orLen = mCurrentActionScheme.getOptionalObjTypeOrArray(i).length();

                    for (int k = 0; k < orLen; k++) {
                        String typeValue = mCurrentActionScheme.getOptionalObjTypOrObj(i, k).getString("type");
                        if (mDataPool.containsKey(typeValue)) {
                            if (mDataPool.get(typeValue).size() < count) {
                                mOptionalsMap.put(typeValue, mDataPool.get(typeValue));
                            } else if (mDataPool.get(typeValue).size() == count) {
                                mOptionalsMap.put(typeValue, mDataPool.get(typeValue));
                            } else {
                                // 从最后一个倒着取count个
                                List tempList = new ArrayList();
                                tempList.addAll(mDataPool.get(typeValue));
                                tempList = new ArrayList(tempList.subList(mDataPool.get(typeValue).size() - count, mDataPool.get(typeValue).size()));
                                mOptionalsMap.put(typeValue, tempList);
                            }
                        }
                    }
                } else {
                    //如果type就是一个普通的requires
                    if (mDataPool.containsKey(type)) {
                        if (mDataPool.get(type).size() <= count) {
                            mOptionalsMap.put(type, mDataPool.get(type));
                        } else {
                            // 从最后一个倒着取count个
                            List tempList = new ArrayList();
                            tempList.addAll(mDataPool.get(type));
                            tempList = new ArrayList(tempList.subList(mDataPool.get(type).size() - count, mDataPool.get(type).size()));
                            mOptionalsMap.put(type, tempList);
                        }
                    }
                }
            }
        }

    }


    public void handleSendBitmap(int actionId) throws JSONException {
        //处理图片变成base64
        final String url = VersionConfiguration.mActionPost + actionId;

        // The listener is set before encoding starts, so it cannot miss the encoder's callback.
        mB64Handler.setChangeToB64Listener(new BitmapBase64Handler.ChangeToBase64Listener() {
            @Override
            public void onSuccess(List<String> returns) {
                //获得转换了base64编码的string的list
                StringEntity postJsonStringEntity = null;
                try {
                    int inputsLen = mWebPostScheme.getInputs().length();
                    for (int i = 0; i < inputsLen; i++) {
                        // Each ImageData input's values are replaced in place, position j taking
                        // the j-th encoded string from returns.
                        if (mWebPostScheme.getInputObjType(i).equals("ImageData")) {
                            // 遍历所有是imageData的类型

                            int typeLen = mWebPostScheme.getValues(i).length();
                            for (int j = 0; j < typeLen; j++) {
                                //遍历values里面的值
                                mWebPostScheme.setImageDataValues(i, j, returns.get(j));
                                //要给相应的ImageData里面放入对应的返回了base64编码的string
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The post is sent only after the encoded strings replace the image locations.
                String postString = mWebPostScheme.getJsonString();
                try {
                    postJsonStringEntity = new StringEntity(postString, "utf-8");
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
                postSchemeToConnector(url, postJsonStringEntity);
            }

            @Override
            public void onFailure(String e) throws JSONException {
                // An encoding failure fails the action without posting.
                onActionFailure(e);
            }
        });

        // No inputs at all (null) counts as zero, so the post is sent at once.
        int inputsLen = mWebPostScheme.getInputs() == null ? 0 : mWebPostScheme.getInputs().length();
        boolean hasImageData = false;
        for (int i = 0; i < inputsLen; i++) {
            if (mWebPostScheme.getInputObjType(i).equals("ImageData")) {
                hasImageData = true;

                List<String> valuesStringList = new ArrayList<>();
                List<Uri> uriList = new ArrayList<>();
                int typeLen = mWebPostScheme.getValues(i).length();
                for (int j = 0; j < typeLen; j++) {
                    // ImageData values in the post are location strings taken from the pool and
                    // parsed as Uris for the encoder.
                    Uri uri = Uri.parse(mWebPostScheme.getInputObjValue(i, j).toString());
                    uriList.add(uri);
                }

                SnackbarManager.show(
                        Snackbar.with(mContext)
                                .text(Utils.getStringById(R.string.picture_encoding))
                                .actionColor(Color.parseColor("#2d91e1"))
                                .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                        , mActivity);
                // Encoding is asynchronous; the post goes out from the listener above.
                mB64Handler.Bitmap2Base64(mContext, uriList);
            }
        }
        // inputs with pictures are posted once their base64 is ready (above)
        if (!hasImageData) {
            // Without images the JSON is posted right away.
            StringEntity postJsonStringEntity = null;
            String postString = mWebPostScheme.getJsonString();
            try {
                postJsonStringEntity = new StringEntity(postString, "utf-8");
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
            postSchemeToConnector(url, postJsonStringEntity);
        }
    }


    /**
     * A successful HTTP response body is ignored, since the action's result arrives through the
     * mLydiaPubNub listener; only an HTTP failure fails the action here.
     */
    public void postSchemeToConnector(String url, StringEntity postJsonStringEntity) {
        //post给connector
        LanteViaRestClient.asyncHttpClient.post(mContext.getApplicationContext(), url, postJsonStringEntity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // The failure message is looked up from the HTTP status code.
                    onActionFailure(WebFlowErrorHandler.getInstance(mContext).getErrorString(statusCode));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }

    /**
     * Copies the values into the pool, appending to any list already stored for the key; for
     * example, pool Text [a] plus [b, c] gives [a, b, c]. The caller's list is never stored.
     */
    public void addToDataPool(String key, List<String> putList) {
        if (mDataPool.containsKey(key)) {
            List tempList = mDataPool.get(key);
            for (int m = 0; m < putList.size(); m++) {
                tempList.add(putList.get(m));
            }
            mDataPool.put(key, tempList);
        } else {
            List tempList = new ArrayList();
            for (int n = 0; n < putList.size(); n++) {
                tempList.add(putList.get(n));
            }
            mDataPool.put(key, tempList);
        }
    }

    /**
     * Marks the row at mPositionInList as running and sets the flow back to RUNNING.
     */
    public void onActionRunning() {
        mActionState = ActionState.State.STATE_RUNNING;
        updateActionView(mPositionInList, mActionState.getValue());
        mWebFlowState = WebFlowTaskState.State.STATE_RUNNING;
    }

    public void onActionSuccess() throws JSONException {
        mActionState = ActionState.State.STATE_SUCCEED;
        if (mActionsQueue.size() > 0) {
            // The finished action is removed from the head, so the next action moves to index 0.
            mActionsQueue.remove(mCurrentActionPosition);
            mWebFlowState = WebFlowTaskState.State.STATE_RUNNING;
            updateActionView(mPositionInList, mActionState.getValue());
            // The view row moves on even though the queue index does not.
            mPositionInList++;
            // Starts the next action straight away; with an empty queue, startNextAction reports
            // the flow as finished.
            startNextAction();
        } else {
            onWebFlowFinished();
        }
    }

    public void onActionFailure(String e) throws JSONException {
        SnackbarManager.show(
                Snackbar.with(mContext)
                        .text(e).actionColor(Color.parseColor("#2d91e1"))
                        .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                , mActivity);
        mActionState = ActionState.State.STATE_FAILURE;
        // When more than one action is left, an output action is skipped instead of ending the
        // flow.
        if (mActionsQueue.size() > 1) {
            if (mCurrentActionScheme.getType().equals("output")) {
                mActionsQueue.remove(mCurrentActionPosition);
                mWebFlowState = WebFlowTaskState.State.STATE_RUNNING;
                updateActionView(mPositionInList, mActionState.getValue());
                // The skipped action is removed and its row marked failed; the next action starts
                // 1200 ms later through a Handler on the calling thread's Looper.
                mPositionInList++;
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            startNextAction();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, 1200);
            } else {
                // A failed non-output action ends the whole flow with FAILURE, after a pause of 1
                // s on the calling thread.
                mWebFlowState = WebFlowTaskState.State.STATE_FAILURE;
                updateActionView(mPositionInList, mActionState.getValue());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                onWebFlowFinished();
            }
        } else {
            // A failure of the last remaining action always ends the flow with FAILURE, whatever
            // its type.
            mWebFlowState = WebFlowTaskState.State.STATE_FAILURE;
            updateActionView(mPositionInList, mActionState.getValue());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            onWebFlowFinished();
        }
    }

    public void onActionCancel() throws JSONException {
        SnackbarManager.show(
                Snackbar.with(mContext)
                        .text("「" + mCurrentActionScheme.getNameCn() + "」 被取消")
                        .actionColor(Color.parseColor("#2d91e1"))
                        .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                , mActivity);
        // Cancelling an output action skips it like a failure, and the flow continues after 1200
        // ms.
        if (mCurrentActionScheme.getType().equals("output")) {
            if (mActionsQueue.size() > 0) {
                mActionState = ActionState.State.STATE_FAILURE;
                mWebFlowState = WebFlowTaskState.State.STATE_RUNNING;
                mActionsQueue.remove(mCurrentActionPosition);
                updateActionView(mPositionInList, mActionState.getValue());
                mPositionInList++;
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            startNextAction();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, 1200);
            } else {
                // Queue already empty: the flow finishes after 1 s, and a RUNNING state is
                // reported as success.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                onWebFlowFinished();
            }
        } else {
            // Cancelling any non-output action ends the flow with FAILURE.
            mActionState = ActionState.State.STATE_FAILURE;
            mWebFlowState = WebFlowTaskState.State.STATE_FAILURE;
            updateActionView(mPositionInList, mActionState.getValue());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            onWebFlowFinished();
        }
    }

    public void updateActionView(final int position, final int status) {
        // Callbacks arrive on worker or network threads, so view updates are posted to the
        // activity's UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebFlowView.updateActionStatus(position, status);
            }
        });
    }

    public void onWebFlowFinished() {
        // Only a flow still RUNNING becomes SUCCEED; FAILURE and other states are reported as they
        // are.
        if (mWebFlowState == WebFlowTaskState.State.STATE_RUNNING) {
            mWebFlowState = WebFlowTaskState.State.STATE_SUCCEED;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reports how many rows were reached, the final state and the flow's name.
                    mWebFlowView.updateWebFlowStatus(mPositionInList, mWebFlowState.getValue(), mWebFlowScheme.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Shutdown happens after the report, so callbacks that arrive later do nothing.
                shutDownWebFlow();
            }
        });
    }

    public void startWebFlow() throws JSONException {
        // The flow starts only when the activity's class is exactly WebFlowActivity; a subclass or
        // another activity does nothing.
        if (mActivity.getClass().equals(WebFlowActivity.class)) {
            mWebFlowState = WebFlowTaskState.State.STATE_RUNNING;
            startNextAction();
        }
    }


    public void shutDownWebFlow() {
        // SHUTDOWN makes every listener and startNextAction ignore further events, and quitting
        // the Looper ends Looper.loop() in run().
        mWebFlowState = WebFlowTaskState.State.STATE_SHUTDOWN;
        if (mLooper != null) {
            mLooper.quit();
        }
    }

    public void pauseWebFlow() {
        // Only changes the state; resumeWebFlow restarts from the head of the queue.
        mWebFlowState = WebFlowTaskState.State.STATE_PAUSE;
    }

    public void prepareStart() throws JSONException {
        // In PREPARE, startNextAction does nothing until startWebFlow sets RUNNING.
        mWebFlowState = WebFlowTaskState.State.STATE_PREPARE;
    }

    public void interruptWebFlowWithError() {
        // Changes only the state; nothing is reported to the view here.
        mWebFlowState = WebFlowTaskState.State.STATE_FAILURE;
    }


    public void suspendWebFlowWithError() {
        // In SUSPEND, startNextAction does nothing, while pending listener callbacks still act
        // because only SHUTDOWN stops them.
        mWebFlowState = WebFlowTaskState.State.STATE_SUSPEND;
    }

    public void resumeWebFlow(){
        // Only a paused flow resumes; the current head action is started again.
        if(mWebFlowState == WebFlowTaskState.State.STATE_PAUSE){
            mWebFlowState = WebFlowTaskState.State.STATE_RUNNING;
            try {
                startWebFlow();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void enterQueue(ActionScheme action) {
        mActionsQueue.add(action);
    }

    public void deleteQueue(ActionScheme action) {
        // Removal uses equals; emptying the queue marks the flow SUCCEED without reporting to the
        // view.
        mActionsQueue.remove(action);
        if (mActionsQueue.size() == 0) {
            mWebFlowState = WebFlowTaskState.State.STATE_SUCCEED;
        }
    }

    public String getUserId() {
        return mUserId;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    /**
     * Builds the readable type name for the missing-input message; a count above 1 puts the number
     * before the plural wording, and getRequireFromPool always passes 1.
     */
    public String translateToZh(int count, String type) {
        String localizeType;

        switch (type) {
            case "Text":
                if (count > 1) {
                    localizeType = count + "段文字";
                } else {
                    localizeType = "文字";
                }
                break;
            case "ImageData":
                if (count > 1) {
                    localizeType = count + "张图片";
                } else {
                    localizeType = "图片";
                }
                break;
            case "URL":
                if (count > 1) {
                    localizeType = count + "个网址";
                } else {
                    localizeType = "网址";
                }
                break;
            case "Geopoint":
                if (count > 1) {
                    localizeType = count + "个地理位置";
                } else {
                    localizeType = "地理位置";
                }
                break;
            case "ImageURL":
                if (count > 1) {
                    localizeType = count + "个图片链接";
                } else {
                    localizeType = "图片链接";
                }
                break;
            case "MusicURL":
                if (count > 1) {
                    localizeType = count + "个音乐链接";
                } else {
                    localizeType = "音乐链接";
                }
                break;
            case "WebPage":
                if (count > 1) {
                    localizeType = count + "个网址";
                } else {
                    localizeType = "网页";
                }
                break;
            default:
                // An unknown type gives a single space, so the message still formats.
                localizeType = " ";
                break;
        }
        return localizeType;
    }

    public String getWebFlowTaskName() throws JSONException {
        return mWebFlowScheme.getName();
    }


    public MineFlowScheme getMineFlowScheme() {
        return mWebFlowScheme;
    }

    public List<ActionScheme> getActionQueue() {
        // The live queue, not a copy; changes made by callers affect which action runs next.
        return mActionsQueue;
    }

    public HashMap<String, List> getDataPool() {
        // The live pool map that later actions read their inputs from.
        return mDataPool;
    }

    public void setDataPool(HashMap<String, List> map) {
        // Replaces the pool; only later picks and additions use the new map.
        mDataPool = map;
    }

    public ActionScheme getCurrentActionScheme() {
        return mCurrentActionScheme;
    }

    public void setCurrentActionScheme(ActionScheme actionScheme) {
        mCurrentActionScheme = actionScheme;
    }

    public HashMap getRequiresMap() {
        return mRequiresMap;
    }

    public HashMap getOptionalsMap() {
        return mOptionalsMap;
    }

    public void setWebPostScheme(WebPostScheme postScheme) {
        mWebPostScheme = postScheme;
    }

    public WebPostScheme getWebPostScheme() {
        return mWebPostScheme;
    }

    @Override
    public void run() {
        // Gives this worker thread a Looper, so Handlers created during failure and cancel
        // handling post back to this thread.
        Looper.prepare();
        mLooper = Looper.myLooper();
        LydiaPubNub.checkPubNub();
        try {
            startWebFlow();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Blocks until shutDownWebFlow quits the Looper.
        Looper.loop();
    }
}
