/*
 * Acts as a JavaScript bridge for one CustomXWalkView: page scripts report scroll distance,
 * document ready state, DOM readiness and theme color, and ask for the user id or a barcode scan.
 * In return the bridge injects scripts into the view (night mode, ad rules, interface code, an
 * optional remote-debug script), changes the view's background, or starts activities. Work that
 * touches the view is always posted through runOnUiThread, so the Context passed in must be an
 * Activity. The canPassReadyState flag is shared state: the early ready-state reports read it, and
 * either a 10-second timer or the first loading/interactive report closes it.
 */
package com.lantevia.android.cloudGApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;

import com.avos.avoscloud.AVUser;
import com.lantevia.android.JsCode.JavaScriptInterface;
import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.R;
import com.lantevia.android.functions.barCodeScan.BarCodeScanActivity;
import com.lantevia.android.functions.user.views.UserActivity;
import com.lantevia.android.utils.AdRulesOperator;
import com.lantevia.android.utils.UUIDHelper;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;
import com.lantevia.android.widget.customXWalkView.CustomXWalkView;

import java.util.Date;

import org.xwalk.core.JavascriptInterface;

/**
 * Keeps state for a single view, so each CustomXWalkView needs its own instance; all callbacks
 * cast mContext to Activity.
 */
public class DataInteraction {
    /**
     * Written by the page through passDistanceToTop and by Java through setDistanceToTop; starts
     * at 0 until the page reports a value.
     */
    private int distanceToTop = 0;
    /**
     * Overwritten by every passReadyState call; only "loading" and "interactive" select the
     * injection branch.
     */
    private String mReadyState = "complete";
    private int mErrorCode = -1;
    /**
     * When true, night mode is never applied, and documentReadyCallback injects the debug script
     * if debugId is also set.
     */
    private boolean canRemoteDebug = false;
    private String debugId;
    /**
     * Gates the ready-state scripts; it starts open, and the timer, the first loading/interactive
     * report or setCanPassReadyState(false) closes it.
     */
    private boolean canPassReadyState = true;
    private Handler handler = new Handler();
    private CustomXWalkView mCustomXWalkView;
    /**
     * Stays empty until the page calls passThemeColor.
     */
    private String themeColor = "";
    private Context mContext;

    /**
     * Runs once for 10 s after startCounter, with no periodic work, then closes the ready-state
     * gate; stopCounter cancels it and leaves the flag as it is.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(10000, 10000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            canPassReadyState = false;
        }
    };

    public DataInteraction(CustomXWalkView customXWalkView, Context context) {
        mCustomXWalkView = customXWalkView;
        mContext = context;
    }

    /**
     * pass dom distance to top
     */

    @JavascriptInterface
    public void passDistanceToTop(int distanceToTop) {
        // Only a field is written, so no UI-thread hop is needed here.
        DataInteraction.this.distanceToTop = distanceToTop;
    }

    @JavascriptInterface
    public void passReadyState(String state) {
        // Stored before posting, so the Runnable reads whatever state is current when it runs
        // rather than the argument of this particular call.
        mReadyState = state;
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any other state, such as the default "complete", takes the else branch, which
                // only re-injects the ready-state reporting script while the gate is open.
                if (mReadyState.equals("loading") || mReadyState.equals("interactive")) {
                    SharedPreferences sharedPreferences = mContext.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
                    Boolean night_mode = sharedPreferences.getBoolean("night_mode", false);//第二个参数为缺省值，如果preference中不存在该key，将返回缺省值

                    // Night mode applies only when the preference is on and remote debugging is
                    // off; otherwise the removal script runs and the background is forced to
                    // white, so a dark background set earlier does not remain.
                    if (night_mode && !canRemoteDebug) {
                        mCustomXWalkView.evaluateJavascript(LanteViaApplication.mNightModeJsCode, null);
                        mCustomXWalkView.evaluateJavascript(JavaScriptInterface.JsCodeOfOpenNightMode, null);
                        mCustomXWalkView.setBackgroundColor(Color.parseColor("#353840"));
                    } else {
                        mCustomXWalkView.evaluateJavascript(JavaScriptInterface.JsCodeOfRemoveNightMode, null);
                        mCustomXWalkView.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                    // Because the gate is closed at the end of this branch, the document-ready
                    // listener is injected at most once, even if several loading/interactive
                    // reports arrive.
                    if(canPassReadyState) {
                        mCustomXWalkView.evaluateJavascript(JavaScriptInterface.JsCodeOfListenDocumentReady, null);
                    }
                    // Unlike the listener, the interface code is injected on every
                    // loading/interactive report, whatever the gate says.
                    mCustomXWalkView.evaluateJavascript(LanteViaApplication.mJsInterfaceCode, null);

                    canPassReadyState = false;
                }
                else {
                    if(canPassReadyState) {
                        mCustomXWalkView.evaluateJavascript(JavaScriptInterface.JsCodeOfPassReadyState, null);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void documentReadyCallback() {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the rule script from AdRulesOperator when it has a body; otherwise it falls
                // back to the bundled ad-remover script.
                if (!AdRulesOperator.hasJsCodeBody) {
                    mCustomXWalkView.evaluateJavascript(LanteViaApplication.mAdRemoverJSCode, null);
                } else {
                    mCustomXWalkView.evaluateJavascript(AdRulesOperator.getAdRulesString(), null);
                }

                // These two are always injected after the ad script and in this order.
                mCustomXWalkView.evaluateJavascript(LanteViaApplication.mH5cpJsCode, null);
                mCustomXWalkView.evaluateJavascript(LanteViaApplication.mCompromiseJsCode, null);

                // Preferences are read again here, so a night-mode change made after the loading
                // stage still takes effect at DOM ready.
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
                Boolean night_mode = sharedPreferences.getBoolean("night_mode", false);//第二个参数为缺省值，如果preference中不存在该key，将返回缺省值
                if (night_mode && !canRemoteDebug) {
                    mCustomXWalkView.evaluateJavascript(LanteViaApplication.mNightModeJsCode, null);
                    mCustomXWalkView.evaluateJavascript(JavaScriptInterface.JsCodeOfOpenNightMode, null);
                    mCustomXWalkView.setBackgroundColor(Color.parseColor("#353840"));
                }
                else {
                    mCustomXWalkView.evaluateJavascript(JavaScriptInterface.JsCodeOfRemoveNightMode, null);
                    mCustomXWalkView.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                // Needs both the flag and an id; the window globals are set in an evaluation
                // before the debug script's own, so they already exist when that script runs.
                if(canRemoteDebug && debugId != null) {
                    String weinreJs = LanteViaApplication.mWeinreJSCode;
                    mCustomXWalkView.evaluateJavascript("window.WeinreServerURL = 'http://debug.example/';window.WeinreServerId = '" + debugId + "';", null);
                    mCustomXWalkView.evaluateJavascript(weinreJs, null);
                }
                // Called last, after every injection above has been queued.
                mCustomXWalkView.domReady();
            }
        });
    }

    @JavascriptInterface
    public String getUserId() {
        // Resolves the id in this order: the logged-in AVUser's objectId, then a stored anonymous
        // id, then a newly generated id.
        SharedPreferences sp = mContext.getSharedPreferences("unregisterUserId", 0);
        SharedPreferences.Editor editor = mContext.getSharedPreferences("unregisterUserId", 0).edit();
        String id;
        if (AVUser.getCurrentUser() != null)
            id = AVUser.getCurrentUser().getObjectId();
        else if (sp.getString("unregisterUserId", null) == null) {
            // A millisecond count of 1234567 gives "1234567" followed by the UUIDHelper text.
            id = String.valueOf(new Date().getTime()) + UUIDHelper.getUUID();
            editor.putString("unregisterUserId", id);
            // commit writes synchronously, so the new id is stored before it is returned and later
            // calls read back the same value.
            editor.commit();
        } else
            id = sp.getString("unregisterUserId", null);

        return id;
    }

    @JavascriptInterface
    public void scan(String promote) {
        // A scan requires login: without a current user, a dialog offers to open UserActivity or
        // cancel, and the scanner is not started.
        if (AVUser.getCurrentUser() == null) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, false, Utils.getStringById(R.string.dialog_warning), Utils.getStringById(R.string.dialog_login_before_bar_scan));
                    customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.login));
                    customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.cancel));

                    customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(
                                    mContext,
                                    UserActivity.class);
                            mContext.startActivity(intent);

                            // The dialog is dismissed only after the login activity has been
                            // started.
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
        }
        else {
            // This path starts the scanner from the calling thread directly, with no runOnUiThread
            // hop.
            Intent intent = new Intent();
            // The page's promote value is passed through unchanged under the "promote" extra.
            intent.putExtra("promote", promote);
            intent.setClass(mContext, BarCodeScanActivity.class);
            mContext.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void passThemeColor(final String color) {
        // Stored at once, so getThemeColor returns it even when no listener is attached.
        themeColor = color;
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a listener, the color is only stored.
                if (mCustomXWalkView.mXWalkViewListener != null) {
                    mCustomXWalkView.mXWalkViewListener.setThemeColor(color);
                }
            }
        });
    }



    public int getDistanceToTop() {
        return distanceToTop;
    }

    public void setDistanceToTop(int distanceToTop) {
        this.distanceToTop = distanceToTop;
    }

    public void setCanRemoteDebug(boolean canRemoteDebug) { this.canRemoteDebug = canRemoteDebug; }

    public void setDebugId(String debugId) { this.debugId = debugId; }

    /**
     * Begins the 10 s window after which ready-state reports stop injecting their scripts.
     */
    public void startCounter() { countDownTimer.start(); }

    public void stopCounter() { countDownTimer.cancel(); }

    /**
     * Inside this class, this is the only way to reopen the gate after the timer or a loading
     * report has closed it.
     */
    public void setCanPassReadyState(boolean canPassReadyState) { this.canPassReadyState = canPassReadyState; }

    public boolean getCanRemoteDebug() { return canRemoteDebug; }

    public String getThemeColor() { return themeColor; }
}
