/*
 * Bridges a page in a CloudBoxWebView to native code. The page reports its load state, theme
 * color, form presence, scroll offset and history requests, and the class answers by injecting
 * scripts or calling the view. Injection runs in two stages: passReadyState handles the loading
 * and interactive states and may install a document-ready listener, then documentReadyCallback
 * injects the rest before telling the view the DOM is ready. The canPassReadyState gate, closed by
 * the first loading or interactive pass or by a ten-second timer, limits how long the ready-state
 * scripts keep being injected. View work is posted to the UI thread, so the Context must be an
 * Activity.
 */
package com.lantevia.android.cloudGApiXWalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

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

import org.xwalk.core.JavascriptInterface;

/**
 * h5与CloudBoxWebView交互代码
 */
public class DataInteraction {
    private CloudBoxWebView mCloudBoxWebView;
    private Context mContext;
    /**
     * Last vertical offset reported by the page; read through getDistanceToTop with no thread hop.
     */
    private int distanceToTop = 0;
    private String mReadyState = "complete";
    private int mErrorCode = -1;
    /**
     * Once false, neither JsCodeOfPassReadyState nor JsCodeOfListenDocumentReady is injected again
     * until setCanPassReadyState(true).
     */
    private boolean canPassReadyState = true;
    private Handler handler = new Handler();
    /**
     * Empty until the page reports a theme color.
     */
    private String themeColor = "";
    /**
     * Ten-second timer whose single interval is just as long, and onTick is empty. Only onFinish
     * matters: it closes the gate ten seconds after startCounter unless stopCounter cancels it
     * first.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(10 * 1000, 10 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            canPassReadyState = false;
        }
    };

    public DataInteraction(CloudBoxWebView mCloudBoxWebView, Context mContext) {
        this.mCloudBoxWebView = mCloudBoxWebView;
        this.mContext = mContext;
    }

    @JavascriptInterface
    public void passDistanceToTop(int y) {
        distanceToTop = y;
    }

    @JavascriptInterface
    public void passReadyState(String readyState) {
        // Stored before posting, so the runnable reads the latest state even if several reports
        // arrive quickly.
        mReadyState = readyState;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loading and interactive get the full early injection. Any other state, such as
                // complete, only re-injects the ready-state reporter while the gate is open.
                if (mReadyState.equals("loading") || mReadyState.equals("interactive")) {
                    Log.i("aaaaaa", "passradystate loading interactive");
                    // Uses the downloaded ad rules when AdRulesOperator has a rule body; otherwise
                    // it uses the built-in ad-remover script.
                    if (!AdRulesOperator.hasJsCodeBody)
                        mCloudBoxWebView.evaluateJavascript(LanteViaApplication.mAdRemoverJSCode, null);
                    else
                        mCloudBoxWebView.evaluateJavascript(AdRulesOperator.getAdRulesString(), null);
                    // 根据设置开启或移除夜间模式
                    SharedPreferences sharedPreferences = mContext.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
                    boolean isOpenNight = sharedPreferences.getBoolean("night_mode", false);
                    // Night mode is never applied while debugging is on. Each branch sets the
                    // background color that matches its script: dark when on, white when off.
                    if (isOpenNight && !CloudBoxWebViewConfig.canDebugging) {
                        mCloudBoxWebView.evaluateJavascript(LanteViaApplication.mNightModeJsCode, null);
                        mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfOpenNightMode, null);
                        mCloudBoxWebView.setBackgroundColor(Color.parseColor("#353840"));
                    } else {
                        mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfRemoveNightMode, null);
                        mCloudBoxWebView.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                    // The document-ready listener goes in before the gate is closed below, so it
                    // is injected at most once per opening of the gate.
                    if (canPassReadyState)
                        mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfListenDocumentReady, null);
                    mCloudBoxWebView.evaluateJavascript(LanteViaApplication.mJsInterfaceCode, null);
                    // After this, later loading or interactive reports skip the listener, and
                    // other states stop re-injecting the reporter.
                    canPassReadyState = false;
                    // The inspector script is evaluated first, then the code that inserts it.
                    String inspectorCode = LanteViaApplication.mInspector;
                    mCloudBoxWebView.evaluateJavascript(inspectorCode, null);
                    mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfInsertInspector, null);
                } else {
                    if (canPassReadyState)
                        mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfPassReadyState, null);
                }
            }
        });
    }


    @JavascriptInterface
    public void documentReadyCallback() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!AdRulesOperator.hasJsCodeBody)
                    mCloudBoxWebView.evaluateJavascript(LanteViaApplication.mAdRemoverJSCode, null);
                else
                    mCloudBoxWebView.evaluateJavascript(AdRulesOperator.getAdRulesString(), null);
                mCloudBoxWebView.evaluateJavascript(LanteViaApplication.mH5cpJsCode, null);
                mCloudBoxWebView.evaluateJavascript(LanteViaApplication.mCompromiseJsCode, null);
                // 根据设置开启或移除夜间模式

                SharedPreferences sharedPreferences = mContext.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
                boolean isOpenNight = sharedPreferences.getBoolean("night_mode", false);
                // Floating media defaults to on, so the video hook is injected unless the user
                // turned it off.
                boolean useFloatMedia = sharedPreferences.getBoolean("use_float_media", true);
                if (useFloatMedia) {

                    mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfHookVideo, null);
                }
                if (isOpenNight && !CloudBoxWebViewConfig.canDebugging) {
                    mCloudBoxWebView.evaluateJavascript(LanteViaApplication.mNightModeJsCode, null);
                    mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfOpenNightMode, null);
                    mCloudBoxWebView.setBackgroundColor(Color.parseColor("#353840"));
                } else {
                    mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfRemoveNightMode, null);
                    mCloudBoxWebView.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                // The remote debug script is added only in debugging mode with a non-empty
                // debugId. The server URL and this id are set as window globals before the script
                // itself is evaluated.
                if (CloudBoxWebViewConfig.canDebugging && CloudBoxWebViewConfig.debugId != null &&
                        !CloudBoxWebViewConfig.debugId.equals("")) {

                    String weinreJsCode = LanteViaApplication.mWeinreJSCode;
                    mCloudBoxWebView.evaluateJavascript("window.WeinreServerURL = 'http://debug.devserver.example/';"
                    +"window.WeinreServerId = '"+CloudBoxWebViewConfig.debugId+"';", null);
                    mCloudBoxWebView.evaluateJavascript(weinreJsCode, null);

                }
                // Called last, after every injection above has been queued on the view.
                mCloudBoxWebView.onDomReady();
            }
        });
    }

    /**
     * Returns synchronously on the bridge thread. A logged-in AVUser gives its object id.
     * Otherwise an anonymous id is made once, as the current time in milliseconds followed by a
     * UUID string (e.g. 1234567890123 then the UUID text), committed under "unregisterUserId", and
     * returned unchanged on later calls.
     */
    @JavascriptInterface
    public String getUserId() {
        SharedPreferences unregister_sharedPreferences = mContext.getSharedPreferences("unregisterUserId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mContext.getSharedPreferences("unregisterUserId", Context.MODE_PRIVATE).edit();
        String userId;
        if (AVUser.getCurrentUser() != null) {
            userId = AVUser.getCurrentUser().getObjectId();
        } else if (unregister_sharedPreferences.getString("unregisterUserId", null) == null) {
            userId = new Date().getTime() + UUIDHelper.getUUID();
            editor.putString("unregisterUserId", userId);
            editor.commit();
        } else {
            userId = unregister_sharedPreferences.getString("unregisterUserId",null);
        }
        return userId;
    }

    /**
     * Scanning needs a logged-in user. Without one, a dialog on the UI thread offers to open
     * UserActivity or cancel. With one, BarCodeScanActivity starts directly with promoteCode in
     * the "promote" extra.
     */
    @JavascriptInterface
    public void scan(final String promoteCode) {
        if (AVUser.getCurrentUser() == null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, false, Utils.getStringById(R.string.dialog_warning), Utils.getStringById(R.string.dialog_login_before_bar_scan));
                    customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.login));
                    customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.cancel));
                    customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(mContext, UserActivity.class);
                            mContext.startActivity(intent);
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
            Intent intent = new Intent();
            intent.putExtra("promote", promoteCode);
            intent.setClass(mContext, BarCodeScanActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Stores the color for getThemeColor, then forwards it to the view on the UI thread.
     */
    @JavascriptInterface
    public void passThemeColor(final String color) {
        themeColor = color;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCloudBoxWebView.onThemeColor(color);
            }
        });
    }

    /**
     * Only the exact string "true" sets the flag; "TRUE", "1" or any other text clears it.
     */
    @JavascriptInterface
    public void passHasFormTag(final String hasFormTag) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasFormTag.equals("true")) mCloudBoxWebView.setHasFormTag(true);
                else mCloudBoxWebView.setHasFormTag(false);
            }
        });
    }

    public int getDistanceToTop() {
        return distanceToTop;
    }

    public void setDistanceToTop(int distanceToTop) {
        this.distanceToTop = distanceToTop;
    }

    /**
     * The history calls only post the request to the view's own history methods on the UI thread.
     */
    @JavascriptInterface
    public void historyBack() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCloudBoxWebView.historyBack();
            }
        });
    }

    @JavascriptInterface
    public void historyForward() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCloudBoxWebView.historyForward();
            }
        });
    }

    @JavascriptInterface
    public void historyGo(final int step) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCloudBoxWebView.historyGo(step);
            }
        });
    }

    /**
     * Starting again restarts the ten-second window. It does not reopen a closed gate; that takes
     * setCanPassReadyState(true).
     */
    public void startCounter() {
        countDownTimer.start();
    }

    /**
     * Cancelling leaves the gate as it is, so an open gate stays open until passReadyState closes
     * it.
     */
    public void stopCounter() {
        countDownTimer.cancel();
    }

    /**
     * Sets the gate directly; reopening lets the next load inject the ready-state scripts again.
     */
    public void setCanPassReadyState(boolean canPass) {
        canPassReadyState = canPass;
    }

    public String getThemeColor() {
        return themeColor;
    }
}
