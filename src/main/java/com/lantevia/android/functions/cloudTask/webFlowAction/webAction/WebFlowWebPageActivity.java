/*
 * Shows one web-page step of a web flow and returns the user's choice to the rest of the app by
 * broadcast. onCreate reads the action labels and a JSON scheme string from the intent extras,
 * then loads the scheme's url into one CustomXWalkView. It also loads a glue page into a second
 * view docked at the bottom, whose WebFlowComponent receives the next and cancel labels plus the
 * scheme's config. When the component reports next or cancel, or Back is pressed, the activity
 * sends a "com.lantevia.android.webflow.open.webpage" broadcast with "onSuccess" set to "success"
 * or "cancel" and finishes.
 */
package com.lantevia.android.functions.cloudTask.webFlowAction.webAction;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lantevia.android.JsCode.JavaScriptInterface;
import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.R;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.cloudGApi.DataInteraction;
import com.lantevia.android.cloudGApi.WebFlowComponent;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customXWalkView.CustomXWalkView;
import com.lantevia.android.widget.customXWalkView.XWalkViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkView;

public class WebFlowWebPageActivity extends BaseActivity {
    private String mWebPageString;
    private WebPageScheme mWebPageScheme;
    private Intent mGetIntent;
    private String mTitle,mUrl,mNext;
    private FrameLayout mFrameLayout;
    private CustomXWalkView mXWalkView;
    private CustomXWalkView mWebPageComponentView;
    private WebFlowComponent mWebFlowComponent;
    private FrameLayout mWebPageComponentLayout;
    /**
     * Callbacks the WebFlowComponent uses to report the user's choice made in the bottom view.
     */
    public interface OpenWebPageListener{
        void onCancel();
        void onNext(String pData);

    }
    public WebFlowWebPageActivity(){
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(this, getResources().getColor(R.color.black));
        setContentView(R.layout.activity_web_flow_webpage);
        mFrameLayout = (FrameLayout) findViewById(R.id.web_flow_web_page_xwalkviews_framelayout);
        mWebPageComponentLayout = (FrameLayout) findViewById(R.id
                .web_flow_web_page_xwalkviews_component_framelayout);
        mGetIntent = getIntent();
        Bundle bundle = new Bundle();
        bundle = mGetIntent.getExtras();
        // current_action is stored in mTitle, while the window title is set to empty below.
        mTitle = bundle.getString("current_action");
        mNext = bundle.getString("next_action");
        LogUtil.e("next:"+mNext);
        // An absent or empty next label falls back to the complete string.
        if(mNext == null||mNext.equals(""))
            mNext = Utils.getStringById(R.string.complete);
        // The "pubnub_string" extra carries the scheme JSON; parse errors are only printed, and
        // mUrl then stays null.
        mWebPageString = bundle.getString("pubnub_string");
        try {
            mWebPageScheme = new WebPageScheme(mWebPageString);
            mUrl = mWebPageScheme.getUrl();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setTitle("");
        mXWalkView = new CustomXWalkView(this,this);
        // A single DataInteraction is shared by both views under the name "_DataInteraction".
        DataInteraction dataInteraction = new DataInteraction(mXWalkView, this);
        mXWalkView.addJavascriptInterface(dataInteraction, "_DataInteraction");
        mXWalkView.setDataInteraction(dataInteraction);
        mXWalkView.loadUrl(mUrl);
        mFrameLayout.addView(mXWalkView);
        // Remote debugging is switched off through XWalkPreferences, a setting that is not tied to
        // one view.
        XWalkPreferences.setValue("remote-debugging", false);

        mWebPageComponentView = new CustomXWalkView(this,this);
        mWebPageComponentView.hideProgressBar();
        mWebFlowComponent = new WebFlowComponent(mWebPageComponentView,this);
        mWebFlowComponent.setOpenWebPageListener(new OpenWebPageListener() {
            @Override
            public void onCancel() {
                // Cancel carries only onSuccess="cancel" and no data.
                Intent broadcast = new Intent("com.lantevia.android.webflow.open.webpage");
                Bundle bundle_cancel = new Bundle();
                bundle_cancel.putString("onSuccess","cancel");
                broadcast.putExtras(bundle_cancel);
                sendBroadcast(broadcast);
                finish();
            }

            @Override
            public void onNext(String pData) {
                Intent broadcast = new Intent("com.lantevia.android.webflow.open.webpage");
                Bundle bundle_cancel = new Bundle();
                bundle_cancel.putString("onSuccess","success");
                try {
                    // dataType tells the receiver which config key the values came from; it is
                    // null when the scheme has no config.
                    bundle_cancel.putString("dataType",mWebPageScheme.getConfigDataType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject jsonData = null;
                List<String> mDatas = new ArrayList<>();
                try {
                    jsonData = new JSONObject(pData);
                    // Example: with dataType "photos" and pData {"photos":["a","b"]}, value_list
                    // becomes ["a","b"]. Without a config the list stays empty, and a missing key
                    // or bad JSON keeps whatever was added before the exception.
                    if(mWebPageScheme.getConfigDataType()!=null){
                        JSONArray mArray = jsonData.getJSONArray(mWebPageScheme.getConfigDataType());
                        for(int i=0;i<mArray.length();i++){
                            mDatas.add(mArray.get(i).toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The cast holds because mDatas was created as an ArrayList.
                bundle_cancel.putStringArrayList("value_list", (ArrayList<String>) mDatas);
                broadcast.putExtras(bundle_cancel);
                // Restricts delivery of the success broadcast to receivers in this app's own
                // package.
                broadcast.setPackage(getPackageName());
                sendBroadcast(broadcast);
                finish();
            }
        });
        try {
            /**
             * The json data of the webflow component
             * {
             *     "labels":{
             *         "next":"...",
             *         "cancel":"..."
             *     },
             *     "body":{...}   // the scheme's config, if present
             * }
             */
            JSONObject labels = new JSONObject();
            labels.put("next", mNext);
            labels.put("cancel", Utils.getStringById(R.string.cancel));
            JSONObject wfc = new JSONObject();
            wfc.put("labels",labels);
            // With a config, the bottom view is 180 dp tall to make room for the config body;
            // without one it is 48 dp.
            if(mWebPageScheme.getConfigObj()!=null) {
                wfc.put("body", mWebPageScheme.getConfigObj());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(180, getResources()));
                lp.gravity = Gravity.BOTTOM;
                mWebPageComponentView.setLayoutParams(lp);
            }else{
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(48, getResources()));
                lp.gravity = Gravity.BOTTOM;
                mWebPageComponentView.setLayoutParams(lp);
            }

            // setJsonData receives the labels and body object described above, as a string.
            mWebFlowComponent.setJsonData(wfc.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebPageComponentView.addJavascriptInterface(dataInteraction, "_DataInteraction");
        mWebPageComponentView.setDataInteraction(dataInteraction);
        // Exposes the component to the glue page as "_webFlowComponent", so its script can call
        // back with next or cancel.
        mWebPageComponentView.addJavascriptInterface(mWebFlowComponent, "_webFlowComponent");
        mWebPageComponentView.setXWalkViewListener(new XWalkViewListener() {
            @Override
            public boolean shouldOverrideUrl(XWalkView view, String url) {
                return false;
            }

            @Override
            public void onPageStart(String url) {
                // Injects the app's shared JS interface code at every page start, so it is present
                // again after each navigation.
                mWebPageComponentView.evaluateJavascript(LanteViaApplication.mJsInterfaceCode,null);
            }

            @Override
            public void onLoadFinished(String pUrl, MineApp pMineApp, boolean pCanGoBack){
                Log.i("aaaaaa","onliad finised");
                // Once loading finishes, runs JavaScriptInterface.JsCodeOfPreventPullToRefresh in
                // the component view.
                mWebPageComponentView.evaluateJavascript(JavaScriptInterface.JsCodeOfPreventPullToRefresh,
                                                         null);
            }

            @Override
            public void openNew(String url) {

            }

            @Override
            public void setThemeColor(String pColor) {

            }

            @Override
            public void onChangeScreenOrientation(boolean onRotate) {

            }

            @Override
            public void onDocumentReady(CustomXWalkView pXWalkView) {

            }
        });
        // The glue page address is built from VersionConfiguration.HOST, so it follows that
        // configured host.
        mWebPageComponentView.loadUrl(VersionConfiguration.HOST + "cloudtask/glue/index.html");
        mWebPageComponentLayout.addView(mWebPageComponentView);

    }
    /**
     * Wraps the scheme JSON. getUrl and getConfigObj return null when their key is absent. The
     * config getters return null when there is no config but throw JSONException when the config
     * lacks the requested key, such as a config with no "dataType".
     */
    public class WebPageScheme{
        String mJsonString;
        JSONObject mJsonObject;
        public WebPageScheme(String String) throws JSONException {
            mJsonString = String;
            mJsonObject = new JSONObject(String);
        }
        public String getUrl() throws JSONException {
            return mJsonObject.has("url")?mJsonObject.getString("url"):null;
        }
        public JSONObject getConfigObj() throws JSONException {
            return mJsonObject.has("config")?mJsonObject.getJSONObject("config"):null;
        }
        public String getConfigType() throws JSONException {
            return getConfigObj()!=null?getConfigObj().getString("type"):null;
        }
        public String getConfigTitle() throws JSONException {
            return getConfigObj()!=null?getConfigObj().getString("title"):null;
        }
        public String getConfigDescription() throws JSONException {
            return getConfigObj()!=null?getConfigObj().getString("description"):null;
        }
        public String getConfigDataType() throws JSONException {
            return getConfigObj()!=null?getConfigObj().getString("dataType"):null;
        }
        public JSONArray getConfigDataArray() throws JSONException {
            return getConfigObj()!=null?getConfigObj().getJSONArray("data"):null;
        }

    }
    /**
     * Back sends the same cancel broadcast as the component's cancel path, then finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent broadcast = new Intent("com.lantevia.android.webflow.open.webpage");
        Bundle bundle_cancel = new Bundle();
        bundle_cancel.putString("onSuccess", "cancel");
        broadcast.putExtras(bundle_cancel);
        sendBroadcast(broadcast);
        finish();
    }
}
