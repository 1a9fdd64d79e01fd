/*
 * Bridges a CloudBoxWebView page and the app: its @JavascriptInterface methods are called by page
 * script, and most move onto the UI thread to inject app-held JavaScript (ad rules, night mode,
 * inspector, debug tooling) into the same view or to forward navigation, theme colour and form
 * state to it. Loading follows a handshake: the page reports its ready state to passReadyState,
 * which injects early scripts and evaluates a document-ready listener script.
 * documentReadyCallback injects the rest and ends with onDomReady. canPassReadyState gates the
 * handshake and is cleared by passReadyState or the ten-second timer.
 */
package com.lantevia.android.cloudGapiSysWebView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.avos.avoscloud.AVUser;
import com.lantevia.android.JsCode.JavaScriptInterface;
import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.R;
import com.lantevia.android.functions.barCodeScan.BarCodeScanActivity;
import com.lantevia.android.functions.user.views.UserActivity;
import com.lantevia.android.utils.AdRulesOperator;
import com.lantevia.android.utils.UUIDHelper;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebViewConfig;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;

import java.util.Date;

public class DataInteraction {

    private CloudBoxWebView mCloudBoxWebView;
    /**
     * Must be an Activity: every method that touches the view casts it to Activity to call
     * runOnUiThread, so any other Context fails with a ClassCastException.
     */
    private Context mContext;
    /**
     * Last offset reported by the page or set natively; stays 0 until either call.
     */
    private int distanceToTop = 0;
    private String mReadyState = "complete";
    private int mErrorCode = -1;
    /**
     * While true, passReadyState evaluates the document-ready listener or re-runs the
     * state-reporting script. Only setCanPassReadyState can make it true again after it is
     * cleared.
     */
    private boolean canPassReadyState = true;
    private Handler handler = new Handler();
    private String themeColor = "";

    // Stops passing the ready state once 10 seconds have elapsed
    private CountDownTimer countDownTimer = new CountDownTimer(10 * 1000,10*1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // onTick is empty, so only this callback has an effect; stopCounter cancels the timer
            // before it can clear the flag.
            DataInteraction.this.canPassReadyState = false;
        }
    };

    public DataInteraction(CloudBoxWebView cloudBoxWebView,Context context) {
        mCloudBoxWebView = cloudBoxWebView;
        mContext = context;

    }

    @JavascriptInterface
    public void passDistanceToTop(int distance){
        distanceToTop = distance;
    }

    /**
     * Called on the WebView's JavaScript bridge thread, so the work is posted with runOnUiThread,
     * because evaluateJavascript and setBackgroundColor must run on the UI thread.
     */
    @JavascriptInterface
    public void passReadyState(String readyState) {
        mReadyState = readyState;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: a report of interactive while the flag is true evaluates the ad rules,
                // night-mode scripts, the listener, the interface code and the inspector, then
                // clears the flag so later reports skip the listener.
                if (mReadyState.equals("loading") || mReadyState.equals("interactive")) {
                    // Uses the built-in ad remover when AdRulesOperator has no rules body,
                    // otherwise the rules string it builds.
                    if (!AdRulesOperator.hasJsCodeBody) {
                        mCloudBoxWebView.evaluateJavascript(LanteViaApplication.mAdRemoverJSCode, null);
                    }else{
                        mCloudBoxWebView.evaluateJavascript(AdRulesOperator.getAdRulesString(), null);
                    }

                    // Night mode is read from myPreference on every report, defaults to off and is
                    // suppressed while debugging is enabled; the view's background colour is
                    // switched along with the scripts.
                    SharedPreferences sp = mContext.getSharedPreferences("myPreference", 0);
                    boolean isNightMode = sp.getBoolean("night_mode", false);

                    if (isNightMode && !CloudBoxWebViewConfig.canDebugging) {
                        mCloudBoxWebView.evaluateJavascript(LanteViaApplication.mNightModeJsCode, null);
                        mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfOpenNightMode, null);
                        mCloudBoxWebView.setBackgroundColor(Color.parseColor("#353840"));
                    } else {
                        mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfRemoveNightMode, null);
                        mCloudBoxWebView.setBackgroundColor(Color.parseColor("#ffffff"));
                    }

                    // Checked before the flag is cleared below, so the listener is evaluated at
                    // most once until the flag is set true again.
                    if (canPassReadyState) {
                        mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfListenDocumentReady, null);
                    }

                    mCloudBoxWebView.evaluateJavascript(LanteViaApplication.mJsInterfaceCode + JavaScriptInterface.JsCodeOfAdaptingSysWebView, null);
                    canPassReadyState = false;
                    String inspector = LanteViaApplication.mInspector;
                    mCloudBoxWebView.evaluateJavascript(inspector, null);
                    mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfInsertInspector, null);


                } else if (canPassReadyState) {
                    mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfPassReadyState, null);
                }
            }
        });
    }

    /**
     * On the UI thread it injects the full script set and calls onDomReady last, so the view is
     * notified only after every script has been queued.
     */
    @JavascriptInterface
    public void documentReadyCallback(){
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!AdRulesOperator.hasJsCodeBody){
                    mCloudBoxWebView.evaluateJavascript(LanteViaApplication.mAdRemoverJSCode,null);
                }else {
                    mCloudBoxWebView.evaluateJavascript(AdRulesOperator.getAdRulesString(),null);
                }
                mCloudBoxWebView.evaluateJavascript(LanteViaApplication.mH5cpJsCode, null);
                mCloudBoxWebView.evaluateJavascript(LanteViaApplication.mCompromiseJsCode, null);
                SharedPreferences sp = mContext.getSharedPreferences("myPreference", 0);
                boolean isNightMode = sp.getBoolean("night_mode", false);
                // Floating media defaults to on, so the video hook is injected unless the
                // preference was stored as false.
                boolean useFloatMedia = sp.getBoolean("use_float_media",true);
                if(useFloatMedia){
                    mCloudBoxWebView.evaluateJavascript(
                            JavaScriptInterface.JsCodeOfHookVideo,
                            null);
                }
                if (isNightMode && !CloudBoxWebViewConfig.canDebugging) {
                    mCloudBoxWebView.evaluateJavascript(LanteViaApplication.mNightModeJsCode, null);
                    mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfOpenNightMode, null);
                    mCloudBoxWebView.setBackgroundColor(Color.parseColor("#353840"));
                } else {
                    mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfRemoveNightMode, null);
                    mCloudBoxWebView.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                // Debug tooling needs debugging on and a non-null, non-empty debugId; the server
                // globals are evaluated before the debug script so they exist when it runs.
                if (CloudBoxWebViewConfig.canDebugging && CloudBoxWebViewConfig.debugId != null && !CloudBoxWebViewConfig.debugId.equals("")) {
                    String weinreJS = LanteViaApplication.mWeinreJSCode;
                    mCloudBoxWebView.evaluateJavascript(
                            "window.WeinreServerURL = 'http://debug.example/';" +
                                    "window.WeinreServerId = '" + CloudBoxWebViewConfig.debugId + "';"
                            , null);
                    mCloudBoxWebView.evaluateJavascript(weinreJS, null);
                }
                mCloudBoxWebView.onDomReady();
            }
        });
    }

    /**
     * Injects the ad, inspector, interface, night-mode and debug scripts in one pass, without the
     * handshake, the H5cp, compromise and video-hook scripts or onDomReady. It is not exposed to
     * JavaScript and calls evaluateJavascript directly, so callers must be on the UI thread.
     */
    public void evaluateAllCloudBoxJs(){
        Log.i("aaaaaa","evaluate all js");
        if(!AdRulesOperator.hasJsCodeBody){
            mCloudBoxWebView.evaluateJavascript(LanteViaApplication.mAdRemoverJSCode,null);
        }else{
            mCloudBoxWebView.evaluateJavascript(AdRulesOperator.getAdRulesString(),null);
        }

        String inspector = LanteViaApplication.mInspector;
        mCloudBoxWebView.evaluateJavascript(inspector, null);
        mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfInsertInspector, null);
        mCloudBoxWebView.evaluateJavascript(LanteViaApplication.mJsInterfaceCode, null);
        SharedPreferences sp = mContext.getSharedPreferences("myPreference", 0);
        boolean isNightMode = sp.getBoolean("night_mode", false);
        if (isNightMode && !CloudBoxWebViewConfig.canDebugging) {
            mCloudBoxWebView.evaluateJavascript(LanteViaApplication.mNightModeJsCode, null);
            mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfOpenNightMode, null);
            mCloudBoxWebView.setBackgroundColor(Color.parseColor("#353840"));
        }else{
            mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfRemoveNightMode, null);
            mCloudBoxWebView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        if(CloudBoxWebViewConfig.canDebugging && CloudBoxWebViewConfig.debugId != null && !CloudBoxWebViewConfig.debugId.equals("")) {
            String weinreJS = LanteViaApplication.mWeinreJSCode;
            mCloudBoxWebView.evaluateJavascript(
                    "window.WeinreServerURL = 'http://debug.example/';" +
                            "window.WeinreServerId = '" + CloudBoxWebViewConfig.debugId + "';"
                    , null);
            mCloudBoxWebView.evaluateJavascript(weinreJS, null);
        }
    }

    /**
     * Returns synchronously to the page. A signed-in user's object id wins; otherwise an anonymous
     * id, the current millisecond time followed by a UUID (e.g. 1234567890123 then the UUID text),
     * is created once, written with commit before returning and reused afterwards.
     */
    @JavascriptInterface
    public String getUserId(){
        SharedPreferences sp = mContext.getSharedPreferences("unregisterUserId",0);
        SharedPreferences.Editor editor = mContext.getSharedPreferences("unregisterUserId",0).edit();
        String userId;
        if(AVUser.getCurrentUser() != null){
            userId = AVUser.getCurrentUser().getObjectId();
        }else if(sp.getString("unregisterUserId",null) == null) {
            userId = new Date().getTime()+ UUIDHelper.getUUID();
            editor.putString("unregisterUserId",userId);
            editor.commit();
        }else{
            userId = sp.getString("unregisterUserId",null);
        }
        return userId;
    }

    /**
     * Without a signed-in user a dialog offers login (opening UserActivity) or cancel; with one,
     * BarCodeScanActivity starts carrying the page's callback under the promote extra.
     */
    @JavascriptInterface
    public void scan(String callback){
        if(AVUser.getCurrentUser() == null ){
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, false, Utils.getStringById(R.string.dialog_warning),
                            Utils.getStringById(R.string.dialog_login_before_bar_scan));
                    customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.login));
                    customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.cancel));
                    customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                        @Override
                        public void onClick() {
                            Intent i = new Intent(mContext, UserActivity.class);
                            mContext.startActivity(i);
                            customAlertDialog.dismiss();
                        }
                    });
                    customAlertDialog.setNegativeOnClickListener(new CustomAlertDialog.NegativeOnClickListener() {
                        @Override
                        public void onClick() {
                            customAlertDialog.dismiss();
                        }
                    });
                    customAlertDialog.show();
                }
            });
        } else {
            Intent i = new Intent();
            i.putExtra("promote",callback);
            i.setClass(mContext, BarCodeScanActivity.class);

            mContext.startActivity(i);
        }
    }

    /**
     * Stored before posting, so getThemeColor returns the new value even before the UI thread runs
     * the callback.
     */
    @JavascriptInterface
    public void passThemeColor(final String color){
        themeColor = color;
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCloudBoxWebView.onThemeColor(color);
            }
        });
    }

    /**
     * Only the exact string true sets the flag; any other value, including TRUE or an empty
     * string, sets it false.
     */
    @JavascriptInterface
    public void passHasFormTag(final String b){
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(b.equals("true")){
                    mCloudBoxWebView.setHasFormTag(true);
                }else{
                    mCloudBoxWebView.setHasFormTag(false);
                }
            }
        });
    }

    /**
     * Navigation calls are posted to the UI thread and delegated to the view; historyGo passes its
     * index unchanged.
     */
    @JavascriptInterface
    public void historyBack() {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCloudBoxWebView.historyBack();
            }
        });
    }

    @JavascriptInterface
    public void historyForward() {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCloudBoxWebView.historyForward();
            }
        });
    }

    @JavascriptInterface
    public void historyGo(final int index) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCloudBoxWebView.historyGo(index);
            }
        });
    }

    public int getDistanceToTop(){
        return distanceToTop;
    }

    public void setDistanceToTop(int d){
        distanceToTop = d;
    }

    /**
     * Starts the ten-second window after which canPassReadyState is forced false.
     */
    public void startCounter() {
        countDownTimer.start();
    }

    public void stopCounter() {
        countDownTimer.cancel();
    }

    /**
     * The only way to set the flag true again after passReadyState or the timer has cleared it.
     */
    public void setCanPassReadyState(boolean b) {
        canPassReadyState = b;
    }

    public String getThemeColor(){
        return themeColor;
    }

}
