/*
 * Hosts a web app inside an Activity as a WebView. It installs its own chrome and page clients,
 * injects a fixed series of JavaScript snippets when each page starts and finishes, and forwards
 * page events to a WebViewListener. setMineApp must be called before pages are expected to work
 * fully, because it registers the JavaScript bridges and appends the version suffix to the user
 * agent. It also creates the DataInteraction object that most page-finish injection is gated on.
 * Link clicks pass through shouldOverrideUrlLoading, which sends non-http schemes to handleIntent
 * and lets the listener decide http navigations once interception is armed. Touch coordinates
 * recorded in onTouchEvent feed the long-press image script, and fast downward flings show a
 * scroll-to-top tip.
 */
package com.lantevia.android.widget.cloudBoxWebView;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevia.android.JsCode.JavaScriptInterface;
import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.R;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.cloudGapiSysWebView.AppInterface;
import com.lantevia.android.cloudGapiSysWebView.CocosRunTime;
import com.lantevia.android.cloudGapiSysWebView.DataInteraction;
import com.lantevia.android.cloudGapiSysWebView.FullScreenChange;
import com.lantevia.android.cloudGapiSysWebView.Installer;
import com.lantevia.android.cloudGapiSysWebView.Notification;
import com.lantevia.android.cloudGapiSysWebView.OpenWindow;
import com.lantevia.android.cloudGApiXWalk.SaveImage;
import com.lantevia.android.cloudGApiXWalk.SocialSharing;
import com.lantevia.android.cloudGApiXWalk.VideoHook;
import com.lantevia.android.cloudGApiXWalk.WebViewHandler;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.uploadImage.UpLoadImageActivity;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.AdRulesOperator;
import com.lantevia.android.utils.BlockedResources;
import com.lantevia.android.utils.DownloadFileHandler;
import com.lantevia.android.utils.FastJSONParseUtil;
import com.lantevia.android.utils.LanteViaRestClient;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;
import com.lantevia.android.widget.customDialogs.CustomSslErrorDialog;

import cz.msebera.android.httpclient.Header;

import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * SystemWebView implementation of the CloudBoxWebView interface.
 */
@SuppressWarnings("deprecation")
public class CustomSysWebView extends WebView implements CloudBoxWebView {

    //整个Activity，这里通过构造方法将其和Activity绑定，其Context就是Activity
    private Activity mActivity = null;

    //指向自身的引用
    private CustomSysWebView customSysWebView = null;

    //ChromeClient
    private CustomChromeClient mChromeClient;

    //WebViewClient
    private CustomWebViewClient mWebViewClient;

    private Boolean onImageLongClick = true;
    /**
     * Last touch position in view pixels, overwritten on every touch event and read by onLongPress
     * to locate the pressed element.
     */
    private float clickX = 0, clickY = 0;

    //该WebView是否是创建后load的第一个追
    private boolean isFirstLoad = true;

    /**
     * Set true in onDomReady and reset to false by every navigation that reaches
     * shouldOverrideUrlLoading.
     */
    public boolean isDomReadyed = false;

    //为false时下次的url跳转不会被拦截
    private boolean shouldInterceptUrl = false;
    /**
     * Set through setHasFormTag; while true, shouldOverrideUrlLoading never hands http links to
     * the listener and lets them load directly.
     */
    private boolean hasFormTag = false;

    //Handler
    private Handler mHandler;

    /**
     * Inflated once without a parent and attached to this WebView's parent lazily, the first time
     * a fling shows it.
     */
    private View scrollTopTip;

    private GestureDetector mGestureDetector;

    /**
     * Null until setMineApp is called; goHome does nothing while it is null, and setUA and
     * initWebViewSettings dereference it.
     */
    private MineApp mineApp;

    /**
     * The context must be an Activity, because the cast throws ClassCastException otherwise; the
     * Activity is used for dialogs, intents, preferences and orientation changes.
     */
    public CustomSysWebView(Context context) {
        super(context);
        this.mActivity = (Activity) context;
        initializeOptions(context);
    }

    public CustomSysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mActivity = (Activity) context;
        initializeOptions(context);
    }

    /**
     * Wires up the clients, gesture detection and the scroll-to-top tip. The JavaScript bridges
     * are not added here; they wait for setMineApp because they need the app's name, URL and icon
     * URL.
     */
    private void initializeOptions(Context context) {
        //得到本类
        customSysWebView = this;
        this.setBackgroundColor(Utils.getColorByAttr(context, R.attr.Lydia_default_bg_color_white));
        //初始化Handler
        this.mHandler = new Handler();
        //初始化GestureDetector
        this.mGestureDetector = new GestureDetector(context, new GestureDetectorListener());
        //初始化ChromeClient
        this.mChromeClient = new CustomChromeClient();
        //初始化WebViewClient
        this.mWebViewClient = new CustomWebViewClient();
        //设置ChromeClient
        setWebChromeClient(mChromeClient);
        //设置WebViewClient
        setWebViewClient(mWebViewClient);
        //初始化回到顶部提示
        scrollTopTip = LayoutInflater.from(context).inflate(R.layout.touch_scroll_top, null);
        // FrameLayout parameters with Gravity.TOP, so the tip sits at the top edge when the
        // WebView's parent is a FrameLayout.
        scrollTopTip.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Starts hidden; onFling only considers showing the tip while it is invisible.
        scrollTopTip.setVisibility(View.INVISIBLE);
        scrollTopTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the page itself to the top, then resets the recorded distance to 0 so
                // the next fast fling does not show the tip again right away.
                evaluateJavascript(JavaScriptInterface.JsCodeOfScrollWindowToTop, null);
                if (mDataInteraction != null) {
                    mDataInteraction.setDistanceToTop(0);
                }
                scrollTopTip.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Maps the interface's name onto WebView.canGoForward.
     */
    @Override
    public boolean canForward() {
        return super.canGoForward();
    }

    @Override
    public void refresh() {
        super.reload();
    }

    public DataInteraction mDataInteraction;

    /**
     * Runs the form-tag detection script only once the bridges exist (mDataInteraction set),
     * notifies the listener, and only then marks the DOM as ready.
     */
    @Override
    public void onDomReady() {
        if (mDataInteraction != null) {
            evaluateJavascript(JavaScriptInterface.JsCodeOfDetectingFormTag, null);
        }
        if (this.mWebViewListener != null) {
            this.mWebViewListener.onDocumentReady(this);
        }
        isDomReadyed = true;
    }

    @Override
    public void onThemeColor(final String colorString) {
        if (this.mWebViewListener != null) {
            this.mWebViewListener.setThemeColor(colorString);
        }
    }

    /**
     * Back, forward and go are delegated to the listener rather than to WebView's own history;
     * without a listener they do nothing.
     */
    @Override
    public void historyBack() {
        if (this.mWebViewListener != null) {
            this.mWebViewListener.historyBack();
        }
    }

    @Override
    public void historyForward() {
        if (this.mWebViewListener != null) {
            this.mWebViewListener.historyForward();
        }
    }

    @Override
    public void historyGo(int num) {
        if (this.mWebViewListener != null) {
            this.mWebViewListener.historyGo(num);
        }
    }

    /**
     * Reloads the bound app's start URL through this class's loadUrl override.
     */
    @Override
    public void goHome() {
        Log.e("aaaaaa", "custom sys webview go home");
        if (mineApp != null) {
            this.loadUrl(mineApp.getUrl());
        }
    }

    /**
     * Replaces the whole user agent with one of two fixed strings, which drops the version suffix
     * added in initWebViewSettings. It then reloads so the page is fetched again with the new
     * agent. setUA applies the same settings but takes the choice from mineApp and does not
     * reload.
     */
    @Override
    public void changeUAToDesktop(boolean isDesktop) {
        String newUA = "Mozilla/5.0 (Linux; Android 4.2.2; R833T Build/JDQ39)";
        if (isDesktop) {
            newUA = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
        }
        Log.e("aaaaaa", "change to ua: " + newUA);
        getSettings().setUserAgentString(newUA);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setSupportZoom(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setSaveFormData(true);
        reload();
    }

    public float getClickX(){
        return clickX;
    }

    public float getClickY() {
        return clickY;
    }

    /**
     * Coordinates are stored before the event reaches the GestureDetector, so onLongPress sees the
     * position of the current press; the result of super is still returned so normal scrolling and
     * clicking keep working.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        clickX = event.getX();
        clickY = event.getY();
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onDestroy() {
        this.destroy();
    }

    /**
     * The app is stored before initWebViewSettings runs because that method reads its name, URL
     * and icon URL. Each call repeats the whole setup, including appending the version suffix to
     * the current user agent again.
     */
    @Override
    public void setMineApp(MineApp mineApp) {
        this.mineApp = mineApp;
        initWebViewSettings();
    }

    /**
     * Callback from the most recent onShowFileChooser; onReceiveValue completes it when the picker
     * activity reports back.
     */
    private ValueCallback<Uri[]> mValueCallback;

    /**
     * A null uri is passed on as null, which WebView treats as a cancelled pick; otherwise it is
     * wrapped in a one-element array. The field is not cleared afterwards.
     */
    @Override
    public void onReceiveValue(Uri uri) {
        if (mValueCallback != null) {
            Log.i("aaaaaa", "uri:" + uri);
            if (uri == null) {
                mValueCallback.onReceiveValue(null);
            } else {
                Log.i("aaaaaa", "uri22222:" + uri);
                mValueCallback.onReceiveValue(new Uri[]{uri});
            }
        }
    }

    @Override
    public void saveWebViewState(Bundle outState) {
        super.saveState(outState);
    }

    @Override
    public void restoreWebViewState(Bundle inState) {
        super.restoreState(inState);
    }

    /**
     * Requires setMineApp to have been called first, since mineApp is dereferenced without a
     * check.
     */
    @Override
    public void setUA() {
        String newUA;
        if (mineApp.getIsDesktopUA()) {
            newUA = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
            Log.e("aaaaa", "set desktop ua");
        } else {
            newUA = "Mozilla/5.0 (Linux; Android 4.2.2; R833T Build/JDQ39)";
            Log.e("aaaaa", "set phone ua");
        }
        getSettings().setUserAgentString(newUA);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setSupportZoom(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setSaveFormData(true);
    }

    @Override
    public void setHasFormTag(boolean b) {
        this.hasFormTag = b;
    }

    /**
     * Negative steps move back and positive steps move forward in WebView's own history, for
     * example -2 goes back two entries.
     */
    @Override
    public void goHistory(int step) {
        super.goBackOrForward(step);
    }

    @Override
    public int getType() {
        return WEB_VIEW;
    }

    /**
     * On API 19 and later the code is evaluated directly. On older versions it is loaded as a
     * javascript: URL, where the callback is never invoked and no result comes back.
     */
    @TargetApi(19)
    @Override
    public void evaluateJavascript(String code, ValueCallback valueCallback) {
        if (Build.VERSION.SDK_INT >= 19) {
            super.evaluateJavascript(code, valueCallback);
        } else {
            super.loadUrl("javascript:" + code, null);
        }
    }

    /**
     * Routes through the two-argument overload with null headers, so every load in this class
     * takes the same path.
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url, null);
    }

    /**
     * Handles fullscreen custom views by swapping this WebView out of its parent. It also reports
     * load progress, opens the image picker for file inputs, and asks the user about permission
     * requests.
     */
    private class CustomChromeClient extends WebChromeClient {

        private View mView = null;
        private CustomViewCallback mCallBack = null;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // If a custom view is already showing, the new view is not displayed. Instead, the
            // stored callback is told its view is hidden and dropped, and mView stays set so
            // onHideCustomView can still swap the WebView back.
            if (mCallBack != null) {
                mCallBack.onCustomViewHidden();
                mCallBack = null;
            } else {
                ViewGroup parent = (ViewGroup) CustomSysWebView.this.getParent();
                // When the WebView is detached from any parent, nothing is shown and the callback
                // is not kept.
                if (parent != null) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    parent.removeView(CustomSysWebView.this);
                    // The custom view takes the WebView's slot in the same parent; with no layout
                    // parameters given, the parent's defaults apply.
                    parent.addView(view);
                    this.mView = view;
                    this.mCallBack = callback;
                }
            }
        }

        @Override
        public void onHideCustomView() {
            // Uses mView's parent because the WebView itself was removed from the hierarchy.
            // Orientation returns to the user's setting only when the view is still attached.
            if (mView != null) {
                if (mCallBack != null) {
                    mCallBack.onCustomViewHidden();
                    mCallBack = null;
                }
                ViewGroup parent = (ViewGroup) mView.getParent();
                if (parent != null) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    parent.removeView(mView);
                    parent.addView(CustomSysWebView.this);
                    mView = null;
                }
            }
        }


        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (mWebViewListener != null) {
                mWebViewListener.onProgressChanged(CustomSysWebView.this, progress);
            }
        }

        /**
         * The picker result arrives later through onReceiveValue(Uri), which completes the
         * callback stored here. Returning true tells WebView the request is being handled;
         * fileChooserParams, such as accepted types, are not used.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            CustomSysWebView.this.mValueCallback = filePathCallback;
            //跳转到选择图片界面
            Intent intent = new Intent();
            intent.setClass(mActivity, UpLoadImageActivity.class);
            mActivity.startActivity(intent);
            return true;
        }

        /**
         * The dialog is built on the UI thread. Its message is the origin followed by each
         * requested resource on its own line; granting approves every resource that was asked for,
         * and refusing denies the whole request.
         */
        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            Log.i("aaaaaa","on permission request");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                @TargetApi(21)
                public void run() {
                    Log.i("aaaaaa","permission:"+request.getOrigin().toString());
                    StringBuilder resources = new StringBuilder();
                    for (String resource : request.getResources()) {
                        resources.append('\n').append(resource);
                    }
                    final CustomAlertDialog permissionDialog = new CustomAlertDialog(mActivity, R.style.customShareDialog, false,
                            Utils.getStringById(R.string.dialog_warning), request.getOrigin().toString() + resources.toString());
                    permissionDialog.setPositiveButtonText(Utils.getStringById(R.string.admit));
                    permissionDialog.setNegativeButtonText(Utils.getStringById(R.string.refuse));
                    permissionDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                        @Override
                        public void onClick() {
                            request.grant(request.getResources());
                            permissionDialog.dismiss();
                        }
                    });
                    permissionDialog.setNegativeOnClickListener(new CustomAlertDialog.NegativeOnClickListener() {
                        @Override
                        public void onClick() {
                            request.deny();
                            permissionDialog.dismiss();
                        }
                    });
                    permissionDialog.show();
                }
            });
        }
    }

    private class CustomWebViewClient extends WebViewClient {

        /**
         * Deferring to super keeps the blocking below in effect, since WebViewClient's default for
         * this overload calls the String overload with the request URL.
         */
        @TargetApi(11)
        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }


        /**
         * The listener hears only about URLs starting with "http". The scripts that follow run on
         * every page start, including for other schemes.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            if (mWebViewListener != null) {
                if (url.startsWith("http")) {
                    mWebViewListener.onPageStart(url);
                }
            }
            CustomSysWebView.this.evaluateJavascript(JavaScriptInterface.JsCodeOfPassReadyState, null);

            // The night_mode preference is re-read on every page start, so a change takes effect
            // on the next navigation; it defaults to off.
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
            boolean isNightMode = sharedPreferences.getBoolean("night_mode", false);
            if (isNightMode) {
                // The shared night-mode script is injected before the snippet that turns it on,
                // and the background color is switched to match, so an unstyled page does not
                // flash the other color.
                CustomSysWebView.this.evaluateJavascript(LanteViaApplication.mNightModeJsCode, null);
                CustomSysWebView.this.evaluateJavascript(JavaScriptInterface.JsCodeOfOpenNightMode, null);
                setBackgroundColor(Color.parseColor("#353840"));
            } else {
                CustomSysWebView.this.evaluateJavascript(JavaScriptInterface.JsCodeOfRemoveNightMode, null);
                setBackgroundColor(Color.parseColor("#ffffff"));
            }
            CustomSysWebView.this.evaluateJavascript(LanteViaApplication.mH5cpJsCode, null);
            CustomSysWebView.this.evaluateJavascript(LanteViaApplication.mCompromiseJsCode, null);
            // Concatenated so the interface code and its system-WebView adapter run as a single
            // script.
            CustomSysWebView.this.evaluateJavascript(LanteViaApplication.mJsInterfaceCode + JavaScriptInterface.JsCodeOfAdaptingSysWebView, null);
        }

        /**
         * All injection here is gated on mDataInteraction, so nothing is injected before
         * setMineApp has registered the bridges; the listener is also only told about finished
         * loads in that case.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("aaaaaa", "on finisehed");
            if (mDataInteraction != null) {
                if (mWebViewListener != null) {
                    mWebViewListener.onLoadFinished(CustomSysWebView.this, url, mineApp, isFirstLoad);
                }
                CustomSysWebView.this.evaluateJavascript(JavaScriptInterface.JsCodeOfDetectingFormTag, null);

                // Uses the built-in ad remover script unless AdRulesOperator reports a rules body,
                // in which case the rules string is injected instead.
                if(!AdRulesOperator.hasJsCodeBody) {
                    CustomSysWebView.this.evaluateJavascript(LanteViaApplication.mAdRemoverJSCode, null);
                } else {
                    CustomSysWebView.this.evaluateJavascript(AdRulesOperator.getAdRulesString(), null);
                }

                SharedPreferences sharedPreferences = mActivity.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
                boolean isNightMode = sharedPreferences.getBoolean("night_mode", false);
                // use_float_media defaults to true, unlike night_mode, so the video hook script is
                // injected unless the preference was turned off.
                boolean useFloatMedia = sharedPreferences.getBoolean("use_float_media", true);
                if (useFloatMedia) {
                    CustomSysWebView.this.evaluateJavascript(JavaScriptInterface.JsCodeOfHookVideo, null);
                }
                if (isNightMode) {
                    CustomSysWebView.this.evaluateJavascript(LanteViaApplication.mNightModeJsCode, null);
                    CustomSysWebView.this.evaluateJavascript(JavaScriptInterface.JsCodeOfOpenNightMode, null);
                    setBackgroundColor(Color.parseColor("#353840"));
                } else {
                    CustomSysWebView.this.evaluateJavascript(JavaScriptInterface.JsCodeOfRemoveNightMode, null);
                    setBackgroundColor(Color.parseColor("#ffffff"));
                }

                CustomSysWebView.this.evaluateJavascript(LanteViaApplication.mCompromiseJsCode, null);

                CustomSysWebView.this.evaluateJavascript(JavaScriptInterface.JsCodeOfGetThemeColor, null);

                CustomSysWebView.this.evaluateJavascript(LanteViaApplication.mJsInterfaceCode + JavaScriptInterface.JsCodeOfAdaptingSysWebView, null);
                String inspectong = LanteViaApplication.mInspector;
                CustomSysWebView.this.evaluateJavascript(inspectong, null);
                CustomSysWebView.this.evaluateJavascript(JavaScriptInterface.JsCodeOfInsertInspector, null);
                // The reload script runs only on the first finished load of this view.
                if (isFirstLoad) {
                    CustomSysWebView.this.evaluateJavascript(JavaScriptInterface.JsCodeOfReload, null);
                }
            }
            // Cleared outside the gate, so the first finished load consumes the flag even when the
            // bridges were not registered yet.
            isFirstLoad = false;
        }



        /**
         * The pattern is compiled for each request, and the whole URL must match (matches, not
         * find). A match returns a response with no MIME type and a null stream, so the resource
         * loads as nothing. Any exception is printed and the request proceeds normally.
         */
        @TargetApi(15)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            try {
                Pattern pattern = Pattern.compile(BlockedResources.BlockedResourcesRegex);
                if (pattern.matcher(url).matches()) {
                    return new WebResourceResponse(null, "UTF-8", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return super.shouldInterceptRequest(view, url);
        }


        /**
         * Timeouts replace the document with m404Html and failed host lookups with mOfflineHtml.
         * Line breaks are stripped because the HTML is placed inside a single-quoted JavaScript
         * string, which cannot span lines. Every other error code leaves WebView's default
         * handling.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            switch (errorCode) {
                case ERROR_TIMEOUT:
                    CustomSysWebView.this.evaluateJavascript(";document.write('" + LanteViaApplication.m404Html.replaceAll("\n", "") + "');", null);
                    break;

                case ERROR_HOST_LOOKUP:
                    CustomSysWebView.this.evaluateJavascript(";document.write('" + LanteViaApplication.mOfflineHtml.replaceAll("\n", "") + "');", null);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        /**
         * The dialog shows the error's text and cannot be cancelled, so the load stays paused
         * until the user chooses between continuing and cancelling.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {

            CustomSslErrorDialog dialog = new CustomSslErrorDialog(mActivity, R.style.customShareDialog);
            dialog.setErrorContentTv(error.toString());
            dialog.setOnSslClickListener(new CustomSslErrorDialog.OnSslClickListener() {
                @Override
                public void onContinue() {
                    handler.proceed();
                }

                @Override
                public void onCancel() {
                    handler.cancel();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * setCanPassReadyState(true) is set alongside the counter restart, and isDomReadyed is
         * reset so onDomReady can mark the new page ready.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 重置阅读计时
            if (mDataInteraction != null) {
                mDataInteraction.stopCounter();
                mDataInteraction.startCounter();
                mDataInteraction.setCanPassReadyState(true);
            }

            CustomSysWebView.this.isDomReadyed = false;

            //若url前缀不为http，则说明此非网页链接，应在此匹配
            if (!url.startsWith("http")) {
                handleIntent(url);
                // Returning true stops WebView from trying to load the scheme itself.
                return true;
            }

            //可拦截时交给监听器决定，否则放行并开启拦截
            if (mWebViewListener != null && shouldInterceptUrl && !hasFormTag) {
                return mWebViewListener.shouldOverrideUrl(((CloudBoxWebView) view), url);
            }
            // Reached whenever the listener is not consulted; the link loads in this view and
            // later links become interceptable.
            shouldInterceptUrl = true;
            return false;
        }
    }

    @Override
    public void setWebViewListener(WebViewListener webViewListener) {
        this.mWebViewListener = webViewListener;
    }

    /**
     * Reads from the bridge object, so it requires setMineApp to have been called first.
     */
    @Override
    public String getThemeColor() {
        return this.mDataInteraction.getThemeColor();
    }

    @Override
    public MineApp getMineApp() {
        return this.mineApp;
    }

    /**
     * Handles three groups of links. Those starting with "cloud" are matched against fixed
     * prefixes, and those starting with "intent" or "Intent" are ignored. Any other scheme opens
     * only after the user confirms in a dialog.
     */
    private void handleIntent(final String url) {
        // The prefix checks are independent ifs; a "cloud" link that matches none of them does
        // nothing.
        if (url.startsWith("cloud")) {
            if (url.startsWith("cloudg:")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
            }
            if (url.startsWith("cloudboxone://install-webapp?manifest=")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
            }
            if (url.startsWith("cloudboxone://install-webapp?id=")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
            }
            if (url.startsWith("cloudboxone://run-webapp?url=") && url.split("url=").length == 2) {
                String new_url = url.split("url=")[1];
                if (mWebViewListener != null) {
                    mWebViewListener.openNew(new_url);
                }
            }
            if(url.startsWith("cloudboxone://run-webapp?id=") && url.split("=").length == 2) {
                String id = url.split("=")[1];
                String new_url = VersionConfiguration.mStoreHost + id;
                LanteViaRestClient.baseGet(new_url, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            if (response.getInt("status") == 0) {
                                WebApp webApp = FastJSONParseUtil.getObject(response.getString("app"), WebApp.class);
                                if (mWebViewListener != null) {
                                    mWebViewListener.openNew(webApp.getUrl());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if (!url.startsWith("intent") && !url.startsWith("Intent")) {
            // The host of the page currently shown is put in the warning; if the current URL
            // cannot be parsed, the host is left empty.
            URL urlTmp = null;
            try {
                urlTmp = new URL(this.getUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String host = "";
            if (urlTmp != null) {
                if (urlTmp.getHost() != null) {
                    host = urlTmp.getHost();
                }
            }
            // On approval the raw link is started as an ACTION_VIEW intent. Failures such as no
            // activity handling the scheme are caught, so the dialog still closes.
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity, R.style.customShareDialog, false, Utils.getStringById(R.string.dialog_warning), host + " " + Utils.getStringById(R.string.dialog_url_schema));
            customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.admit));
            customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.refuse));
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
    }

    /**
     * Renders the view through its drawing cache and returns a bitmap created from it; the cache
     * is left enabled afterwards.
     */
    @Override
    public Bitmap captureImage() {
        this.buildDrawingCache();
        this.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(this.getDrawingCache());
        return bitmap;
    }
    //=============================================================================
    //绑定个JavaScript接口
    private void initWebViewSettings() {
        CloudBoxWebViewConfig.setDebuggingEnabled(CloudBoxWebViewConfig.canDebugging);

        setHapticFeedbackEnabled(false);
        setNetworkAvailable(true);

        // Each object becomes a global under the given name in page JavaScript, so these names
        // must match what the injected scripts call. The DataInteraction instance is kept in a
        // field because other methods test it for null to know the bridges are in place.
        addJavascriptInterface(new SocialSharing(mActivity, this, mineApp.getName(), mineApp.getUrl()), "_Social_Sharing");
        addJavascriptInterface(new Notification(mActivity, this, mineApp.getName(), mineApp.getUrl(), mineApp.getIcon_url()), "_Notification");
        addJavascriptInterface(new SaveImage(mActivity, this), "_SaveImage");
        addJavascriptInterface(new Installer(mActivity, this, mineApp.getName()), "_Installer");
        addJavascriptInterface(new OpenWindow(mActivity, this), "_Open_Window");
        addJavascriptInterface(new AppInterface(mActivity, this, mineApp.getName()), "_AppInterface");
        addJavascriptInterface(new CocosRunTime(mActivity), "CocosRuntime");
        addJavascriptInterface(new WebViewHandler(this, mActivity), "_WebViewHandler");
        mDataInteraction = new DataInteraction(this, mActivity);
        addJavascriptInterface(mDataInteraction, "_DataInteraction");
        addJavascriptInterface(new FullScreenChange(mActivity), "_FullScreenChange");
        addJavascriptInterface(new VideoHook(mActivity, this), "_VideoManager");

        // Takes the file name from Content-Disposition when it mentions "filename", and otherwise
        // from the last segment of the URL; either way, the download starts only after the user
        // confirms.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // For example, 'attachment; filename="my%20file.pdf"' loses its quotes and splits
                // on ';' into "attachment" and " filename=my%20file.pdf". The second part splits
                // on '=' into two pieces, and removing "%20" gives "myfile.pdf".
                if (contentDisposition.contains("filename")) {
                    String s[] = contentDisposition.replace("\"", "").split(";");
                    for (int i = 0; i < s.length; i++) {
                        if (s[i].toLowerCase().contains("filename")) {
                            if (s[i].toLowerCase().contains("=")) {
                                String strings[] = s[i].split("=");
                                // A part containing more than one '=' produces no dialog at all.
                                if (strings.length == 2) {
                                    final String fileName = strings[1].replace("%20", "");

                                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity, R.style.customShareDialog, false,
                                            Utils.getStringById(R.string.dialog_download_tip),
                                            String.format(Utils.getStringById(R.string.dialog_confirm_download_xx), fileName));
                                    customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                                        @Override
                                        public void onClick() {
                                            DownloadFileHandler downloadFileHandler = new DownloadFileHandler(url, fileName, mActivity, CloudBoxWebViewFactory.SYSTEM_WEB_VIEW);
                                            downloadFileHandler.startDownload();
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
                                // The loop stops at the first filename part that contains '=',
                                // whether or not a dialog was shown.
                                break;
                            }
                        }
                    }
                    // Once the header mentions "filename", the URL fallback below is never used.
                    return;
                }

                final String strings[] = url.split("/");
                String last_string = strings[strings.length - 1];
                String fileName = last_string;
                //去掉后续部分url以免链接的特殊性造成的文件名中带有特殊符号
                if (fileName.contains("?")) {
                    int questionIndex = fileName.indexOf("?");
                    fileName = fileName.substring(0, questionIndex);
                } else if (fileName.contains("#")) {
                    int questionIndex = fileName.indexOf("#");
                    fileName = fileName.substring(0, questionIndex);
                }
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity, R.style.customShareDialog, false,
                        Utils.getStringById(R.string.dialog_download_tip),
                        String.format(Utils.getStringById(R.string.dialog_confirm_download_xx), fileName));
                // fileName is reassigned above, so a final copy is needed for the anonymous
                // listener.
                final String finalFileName = fileName;
                customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                    @Override
                    public void onClick() {
                        DownloadFileHandler downloadFileHandler = new DownloadFileHandler(url, finalFileName, mActivity, CloudBoxWebViewFactory.SYSTEM_WEB_VIEW);
                        downloadFileHandler.startDownload();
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

        //不支持多窗口
        getSettings().setGeolocationEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setSupportMultipleWindows(false);
        getSettings().setUseWideViewPort(true);
        // The suffix is appended to whatever user agent is current; with version "2.1", the agent
        // gains " CloudG/2.1" at its end.
        getSettings().setUserAgentString(getSettings().getUserAgentString() + " CloudG/" + Utils.getVersion(mActivity));
    }

    /**
     * The tag must be an Integer: other types throw ClassCastException, and null throws
     * NullPointerException on unboxing. Marking a view as reused disarms URL interception, so its
     * next navigation loads directly. The tag is stored in every case.
     */
    @Override
    public void setTag(Object object) {
        int tag = (int) object;
        switch (tag) {
            case CloudBoxWebViewManager.WEB_VIEW_STATE_REUSED:
                this.shouldInterceptUrl = false;
            break;
            default:
        }
        super.setTag(object);
    }

    @Override
    public ActionMode startActionMode(final ActionMode.Callback callback) {
        return super.startActionMode(callback);
    }

    /**
     * Shows the scroll-to-top tip after fast upward scrolls and sends long-press coordinates to
     * the page.
     */
    private class GestureDetectorListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Positive velocityY means the finger moves down, which scrolls the page toward the
            // top; only such flings above 5000 pixels per second are considered, and only while
            // the tip is hidden.
            if (scrollTopTip.getVisibility() == View.INVISIBLE && mDataInteraction != null && velocityY > 5000) {
                // Asks the page to report its scroll position. Because evaluation is asynchronous,
                // the distance check below may see a value reported earlier.
                evaluateJavascript(JavaScriptInterface.JsCodeOfPassScrollY, null);
                // 1000 dp converted to pixels; on a screen with density 3 the page must be more
                // than 3000 pixels from the top.
                int minFireDistance = (Utils.dpToPx(1000, getResources()));
                if (mDataInteraction.getDistanceToTop() > minFireDistance) {
                    // The tip is added to the WebView's parent only once; later flings just toggle
                    // its visibility.
                    if (scrollTopTip.getParent() == null) {
                        ViewGroup parent = (ViewGroup) CustomSysWebView.this.getParent();
                        parent.addView(scrollTopTip);
                    }
                    scrollTopTip.setVisibility(View.VISIBLE);
                    // Each show starts a new Timer that hides the tip after 4000 ms. The hide is
                    // posted to the UI thread because the timer runs on its own thread.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    scrollTopTip.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    }, 4000);
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        /**
         * Uses the position stored by onTouchEvent and the view's current size to build the image
         * script, so the page can find the element under the finger.
         */
        @Override
        public void onLongPress(MotionEvent e) {

            String js = JavaScriptInterface.getJsCodeOfSaveImage(getClickX(), getClickY(), customSysWebView.getWidth(), customSysWebView.getHeight());
            customSysWebView.evaluateJavascript(js, null);

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Set through setWebViewListener; every use in this class checks it for null first, so a view
     * without a listener still loads pages.
     */
    public WebViewListener mWebViewListener;
}
