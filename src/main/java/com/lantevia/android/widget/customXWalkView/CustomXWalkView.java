/*
 * Wraps a Crosswalk web view with browser behaviour: an overlaid progress bar, a scroll-to-top tip
 * shown after fast downward flings, night-mode and helper script injection, blocking of listed
 * resource URLs, and routing of non-http links to Android intents. Two inner clients receive the
 * engine's callbacks and drive the shared state: isFirstLoad, isDomReadyed, the progress bar and
 * the optional MineApp and DataInteraction objects. Touches pass through dispatchTouchEvent so
 * that the last coordinates are known when a long press asks page script about an image at that
 * spot. Outside events come in through domReady and onReceiveValue, and results go out through the
 * XWalkViewListener.
 */
package com.lantevia.android.widget.customXWalkView;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevia.android.JsCode.JavaScriptInterface;
import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.R;
import com.lantevia.android.adapter.MainSearchHistoryAdapter;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.cloudGApi.DataInteraction;
import com.lantevia.android.cloudGApi.TakePicture;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.uploadImage.UpLoadImageActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.greendao.SearchHistory;
import com.lantevia.android.utils.BlockedResources;
import com.lantevia.android.utils.FastJSONParseUtil;
import com.lantevia.android.utils.LanteViaRestClient;
import com.lantevia.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class CustomXWalkView extends XWalkView {

    /**
     * Static, so every instance shares it; only the Activity constructor clears it.
     */
    public static boolean isFirstInitialize = true;
    /**
     * Receives page events from the clients below; most callers check it for null before use.
     */
    public XWalkViewListener mXWalkViewListener;
    private TakePicture takePicture;
    /**
     * Upload callback kept from openFileChooser until onReceiveValue hands it the chosen Uri.
     */
    private ValueCallback<Uri> mValueCallback;
    private Activity mActivity = null;
    public NumberProgressBar mProgressBar;
    /**
     * App whose URL goHome reloads and whose root domain shouldOverrideUrlLoading compares
     * against; while null, both are skipped.
     */
    private MineApp mineApp;
    /**
     * Page-state holder; while null, the tip in onFling, the resource client's night-mode
     * switching and the script injection after load are all skipped.
     */
    public DataInteraction mDataInteraction;
    private GestureDetector mGestureDetector;
    private CustomXWalkView customXWalkView = null;
    /**
     * Gates the early onTouchEvent call in dispatchTouchEvent, which records the touch point used
     * for long-press image lookup.
     */
    private Boolean onImageLongClick = true;
    /**
     * Last touch position in view pixels, refreshed on every touch event and read by onLongPress.
     */
    private float clickX = 0;
    private float clickY = 0;
    private MyXWalkResourceClient myXWalkResourceClient;
    private MyXWalkUIClient myXWalkUIClient;
    private View scrollTopTip;
    private Handler handler;
    /**
     * True until the first onLoadFinished; it drives the one-time history insert and the one-time
     * reload script.
     */
    private boolean isFirstLoad = true;
    /**
     * Cleared at each intercepted navigation and set again by domReady.
     */
    public boolean isDomReadyed = false; //页面是否加载完毕


    /**
     * Keeps the Activity, which is used for intents, preferences and UI-thread posts.
     */
    public CustomXWalkView(Context context, Activity activity) {
        super(context, activity);
        isFirstInitialize = false;
        mActivity = activity;
        initializeOptions(context);
        customXWalkView = this;
    }


    /**
     * Layout-inflation constructor; sets up the same overlays and clients but receives no
     * Activity.
     */
    public CustomXWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeOptions(context);
        customXWalkView = this;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    public float getClickX() {
        return clickX;
    }

    public float getClickY() {
        return clickY;
    }

    @Override
    public void setUIClient(XWalkUIClient client) {
        super.setUIClient(client);
    }


    @Override
    public void setNetworkAvailable(boolean networkUp) {
        super.setNetworkAvailable(networkUp);
    }

    //重定义一些方法方便变量调用

    public boolean canGoBack() {
        return getNavigationHistory().canGoBack();
    }

    public boolean canForward() {
        return getNavigationHistory().canGoForward();
    }

    public void refresh() {
        // Mode 0 is XWalkView's normal reload, not the cache-bypassing one.
        reload(0);

    }

    public void goBack() {
        XWalkNavigationHistory xWalkNavigationHistory = getNavigationHistory();
        // Moves exactly one entry back in the Crosswalk history.
        xWalkNavigationHistory.navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
    }

    public void goForward() {
        XWalkNavigationHistory xWalkNavigationHistory = getNavigationHistory();
        xWalkNavigationHistory.navigate(XWalkNavigationHistory.Direction.FORWARD, 1);
    }

    public void goHome() {
        if (mineApp != null) {
            loadUrl(mineApp.getUrl());
        }
    }

    public void loadUrl(String url) {
        // Null content makes load fetch the URL itself rather than render a supplied string.
        load(url, null);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
    }

    private void initializeOptions(Context context) {

        // Handler bound to the constructing thread; domReady uses it for its delayed progress
        // check.
        handler = new Handler();
        context.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
        mGestureDetector = new GestureDetector(context, new GestureDetectorListener());
        // The progress bar is added before the tip, so the tip is the later child and draws above
        // it.
        addProgressBar(context);
        myXWalkResourceClient = new MyXWalkResourceClient(this);
        myXWalkUIClient = new MyXWalkUIClient(this);
        // Installs the clients that handle blocking, load errors, progress, night mode and
        // navigation.
        setResourceClient(myXWalkResourceClient);
        setUIClient(myXWalkUIClient);
        scrollTopTip = LayoutInflater.from(context).inflate(R.layout.touch_scroll_top, null);
        scrollTopTip.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Starts hidden, which is the state onFling requires before it can show the tip.
        scrollTopTip.setVisibility(View.INVISIBLE);
        scrollTopTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the page to the top and resets the stored distance, so the page must
                // again be far down before the next fling can show the tip.
                evaluateJavascript(JavaScriptInterface.JsCodeOfScrollWindowToTop, null);
                if (mDataInteraction != null) {
                    mDataInteraction.setDistanceToTop(0);
                }
                scrollTopTip.setVisibility(View.INVISIBLE);
            }
        });
        this.addView(scrollTopTip);


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before super so that clickX and clickY stay current even when a child view consumes
        // the event.
        if (onImageLongClick)
            onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        clickX = event.getX();
        clickY = event.getY();
        // Feeds the detector whose listener handles flings and long presses.
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }


    private class GestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Only while the tip is hidden, so repeated flings don't stack extra hide timers.
            if (scrollTopTip.getVisibility() == View.INVISIBLE && mDataInteraction != null) {

                // A positive velocityY is a downward finger fling, which scrolls the content
                // toward the top; 5000 px/s filters out ordinary flicks.
                if (velocityY > 5000) {
                    evaluateJavascript(JavaScriptInterface.JsCodeOfPassScrollY, null);
                    // 1000dp converted to pixels: at density 3.0 this is 3000px, so the tip
                    // appears only when the stored distance exceeds 3000px.
                    int minFireDistance = (int) Utils.dpToPx(1000f, getResources());
                    if (mDataInteraction.getDistanceToTop() > minFireDistance) {
                        scrollTopTip.setVisibility(View.VISIBLE);
                        // The Timer thread is not the UI thread, so the hide after 4000 ms is
                        // posted back through the Activity.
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

            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            //得到长按地点，根据这个地点查找是否点击在IMG标签上。
            String js = JavaScriptInterface.getJsCodeOfSaveImage(getClickX(), getClickY(), customXWalkView.getWidth(), customXWalkView.getHeight());
            customXWalkView.evaluateJavascript(js, null);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    private void addProgressBar(Context context) {
        mProgressBar = (NumberProgressBar) LayoutInflater.from(context).inflate(R.layout.number_progress_bar, null);
        // Added without a parent, sized to its content and pinned to the top of the view.
        mProgressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        this.addView(mProgressBar);
    }

    public void hideProgressBar() {
        // Collapses the bar to 0x0 instead of changing its visibility, so later animations that
        // set it VISIBLE still show nothing.
        mProgressBar.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
    }

    public TakePicture getTakePicture() {
        return takePicture;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setMineApp(MineApp mineApp) {
        this.mineApp = mineApp;
    }

    public void setDataInteraction(DataInteraction dataInteraction) {
        this.mDataInteraction = dataInteraction;

    }

    private class MyXWalkUIClient extends XWalkUIClient {

        public MyXWalkUIClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onPageLoadStarted(XWalkView view, String url) {
            if (mXWalkViewListener != null && url.startsWith("http"))
                mXWalkViewListener.onPageStart(url);
            // Night mode is read from the night_mode key of the myPreference file on each page
            // start.
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
            boolean isNightMode = sharedPreferences.getBoolean("night_mode", false);
            if (isNightMode) {
                //如果是夜光模式,在夜光模式中只有摇一摇没有远程调试功能。
                evaluateJavascript(LanteViaApplication.mNightModeJsCode, null);
                evaluateJavascript(JavaScriptInterface.JsCodeOfOpenNightMode, null);
                // Background follows the mode: dark grey in night mode, white otherwise.
                setBackgroundColor(Color.parseColor("#353840"));
            } else {
                evaluateJavascript(JavaScriptInterface.JsCodeOfRemoveNightMode, null);
                setBackgroundColor(Color.parseColor("#ffffff"));
            }
            super.onPageLoadStarted(view, url);

        }

        @Override
        public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {

            super.onPageLoadStopped(view, url, status);
        }

        @Override
        public void onFullscreenToggled(XWalkView xWalkView, boolean enterFullscreen) {
            if (enterFullscreen) {
                evaluateJavascript(JavaScriptInterface.JsCodeOfVideoFullScreen, null);
                mXWalkViewListener.onChangeScreenOrientation(true);
            } else {
                // On exit, orientation goes back to the user's choice before the host is told.
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                mXWalkViewListener.onChangeScreenOrientation(false);
            }


        }


        //网页选择文件时打开上传图片页面，否则页面不会响应js的input
        @Override
        public void openFileChooser(
                XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            // Kept until onReceiveValue is called with the chosen Uri; a second chooser request
            // replaces one that was never answered.
            mValueCallback = uploadFile;
            Intent intent = new Intent();
            intent.setClass(mActivity, UpLoadImageActivity.class);
            mActivity.startActivity(intent);

        }

    }

    private class MyXWalkResourceClient extends XWalkResourceClient {

        public MyXWalkResourceClient(XWalkView view) {
            super(view);
        }

        @Override
        public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
            try {
                // The pattern is compiled on every request, and only a full match of the whole URL
                // blocks it.
                Pattern pattern = Pattern.compile(BlockedResources.BlockedResourcesRegex);
                if (pattern.matcher(url).matches()) {
                    // Response with no MIME type and no data, so the blocked resource loads as
                    // nothing.
                    return new WebResourceResponse(null, "UTF-8", null);
                }
            } catch (Exception e) {
                // Any error during matching falls through to the default, which loads the
                // resource.
                e.printStackTrace();
            }

            return super.shouldInterceptLoadRequest(view, url);
        }

        @Override
        public void onLoadStarted(XWalkView view, String url) {
            if (mDataInteraction != null) {
                SharedPreferences sharedPreferences = mActivity.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
                boolean isNightMode = sharedPreferences.getBoolean("night_mode", false);
                // Unlike onPageLoadStarted, this path needs mDataInteraction and keeps night mode
                // off whenever remote debugging is allowed.
                if (isNightMode && !mDataInteraction.getCanRemoteDebug()) {
                    //如果是夜光模式,在夜光模式中只有摇一摇没有远程调试功能。
                    evaluateJavascript(LanteViaApplication.mNightModeJsCode, null);
                    evaluateJavascript(JavaScriptInterface.JsCodeOfOpenNightMode, null);
                    setBackgroundColor(Color.parseColor("#353840"));
                } else {
                    evaluateJavascript(JavaScriptInterface.JsCodeOfRemoveNightMode, null);
                    setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
            super.onLoadStarted(view, url);
        }

        @Override
        public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
            // Only host-lookup and timeout errors replace the page; any other error code leaves it
            // unchanged.
            switch (errorCode) {
                case ERROR_HOST_LOOKUP:
                    // Line breaks are stripped because the HTML goes inside a single-quoted script
                    // string, where a raw newline would be a syntax error.
                    evaluateJavascript(";document.write('" + LanteViaApplication.mOfflineHtml.replaceAll("\n", "") + "');", null);
                    break;
                case ERROR_TIMEOUT:
                    evaluateJavascript(";document.write('" + LanteViaApplication.m404Html.replaceAll("\n", "") + "');", null);
                    break;
            }
        }

        @Override
        public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
            // Passing false refuses every certificate error, which cancels that load.
            callback.onReceiveValue(false);
        }

        @Override
        public void onLoadFinished(XWalkView view, String url) {
            //自动保存页面到历史记录
            if (isFirstLoad && mineApp != null && mineApp.getAppDescription().equals("search_history_insert")) {
                // Stores the URL with the current title as a web-page history entry.
                SearchHistory searchHistory = new SearchHistory(url);
                searchHistory.setType(MainSearchHistoryAdapter.TYPE_WEB_PAGE);
                searchHistory.setContent(getTitle());
                DBService.getInstance(mActivity).insertSearchHistory(searchHistory);
            }

            if (mDataInteraction != null) {
                if (mXWalkViewListener != null) {
                    mXWalkViewListener.onLoadFinished(url, mineApp, isFirstLoad);
                }
                SharedPreferences sharedPreferences = mActivity.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
                boolean isNightMode = sharedPreferences.getBoolean("night_mode", false);
                // Injected helper scripts run again on every finished load, since each new
                // document starts without them.
                if (isNightMode && !mDataInteraction.getCanRemoteDebug()) {
                    evaluateJavascript(LanteViaApplication.mNightModeJsCode, null);
                }
                evaluateJavascript(LanteViaApplication.mCompromiseJsCode, null);
                evaluateJavascript(JavaScriptInterface.JsCodeOfGetThemeColor, null);
                evaluateJavascript(LanteViaApplication.mJsInterfaceCode, null);
                // The reload script runs once, on the first finished load only.
                if (isFirstLoad) {
                    Log.i("aaaaaa", "111111load first reload");
                    evaluateJavascript(JavaScriptInterface.JsCodeOfReload, null);
                }
            }
            // Cleared even when mDataInteraction is null, so a later attachment never sees a first
            // load.
            isFirstLoad = false;

            // GONE here; progressBarAnimate sets it VISIBLE again when the next load reports
            // progress.
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onProgressChanged(XWalkView view, int progressInPercent) {
            super.onProgressChanged(view, progressInPercent);
            // At 100 the bar animates from its current value to 100 over 300 ms and hides on the
            // last frame.
            if (progressInPercent == 100) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(mProgressBar.getProgress(), 100);
                valueAnimator.setDuration(300);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mProgressBar.setProgress((Integer) animation.getAnimatedValue());
                        if ((int) animation.getAnimatedValue() == 100)
                            mProgressBar.setVisibility(View.INVISIBLE);
                    }
                });
                valueAnimator.start();
            } else {
                // Progress only moves forward: with the bar at 40, a report of 30 is ignored and a
                // report of 70 animates 40 to 70.
                if (mProgressBar.getProgress() < progressInPercent)
                    progressBarAnimate(mProgressBar.getProgress(), progressInPercent);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
            if (mDataInteraction != null) {
                // Each intercepted navigation restarts the counter, resets the bar and the ready
                // flag, and re-runs the ready-state script before the URL is routed.
                mDataInteraction.stopCounter();
                mDataInteraction.startCounter();
                mDataInteraction.setCanPassReadyState(true);
            }
            mProgressBar.setProgress(0);
            isDomReadyed = false;
            evaluateJavascript(JavaScriptInterface.JsCodeOfPassReadyState, null);
            // Non-http schemes never load in the view; returning true tells Crosswalk the URL was
            // handled.
            if (!url.startsWith("http")) {
                handleIntent(url);
                return true;
            } else {
                //判断网站是不是同一个域名
                if (mineApp != null) {
                    String domain_origin = Utils.analyseRootDomain(mineApp.getUrl());
                    String domain_to = Utils.analyseRootDomain(url);
                    // If either root domain can't be worked out, returning false lets the view
                    // load the URL.
                    if (domain_origin == null || domain_to == null)
                        return false;
                    if (domain_origin.equals(domain_to))
                        //如果是同一域名
                        return super.shouldOverrideUrlLoading(view, url);
                    else {
                        //重定向到新地址
                        if (mXWalkViewListener != null) {
                            // A different domain goes to the host first; if the host declines, the
                            // default handling decides.
                            return mXWalkViewListener.shouldOverrideUrl(view, url) || super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                }

                // Reached with no app, or with a different domain and no listener.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }


    public void domReady() {
        if (mXWalkViewListener != null) {
            mXWalkViewListener.onDocumentReady(this);
        }
        isDomReadyed = true;
        //如果到5s进度条还没到100，强制到100
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(mProgressBar.getProgress(), 100);
                    valueAnimator.setDuration(300);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            mProgressBar.setProgress((Integer) animation.getAnimatedValue());
                            if ((int) animation.getAnimatedValue() == 100)
                                mProgressBar.setVisibility(View.INVISIBLE);
                        }
                    });
                    valueAnimator.start();
                }
            }
        }, 5000);
    }

    public void onReceiveValue(Uri uri) {
        // With no chooser pending, the Uri is dropped; the callback is not cleared after use.
        if (mValueCallback != null) {
            mValueCallback.onReceiveValue(uri);
        }
    }

    public void setXWalkViewListener(XWalkViewListener l) {
        this.mXWalkViewListener = l;
    }

    public MineApp getMineApp() {
        return mineApp;
    }

    public void progressBarAnimate(int start, int end) {
        // Visibility is set on every frame, so a bar hidden after the last load shows again once
        // new progress arrives.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    private void handleIntent(String url) {
        // Each cloud prefix is tested separately; the cloudg and install forms are handed to the
        // system as VIEW intents.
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
            if (url.startsWith("cloudboxone://run-webapp?url=")) {
                if (url.split("url=").length == 2) {
                    String new_url = url.split("url=")[1];
                    if (mXWalkViewListener != null)
                        mXWalkViewListener.openNew(new_url);
                }
            }

            if (url.startsWith("cloudboxone://run-webapp?id=")) {
                if (url.split("=").length == 2) {
                    String id = url.split("=")[1];
                    String new_url = VersionConfiguration.mStoreHost + id;
                    LanteViaRestClient.asyncHttpClient.get(new_url, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                // Only a status of 0 opens the app: the app field is parsed as a
                                // WebApp and its URL passed to openNew; parse errors are printed.
                                if (response.getInt("status") == 0) {
                                    WebApp webApp = FastJSONParseUtil.getObject(response.getString("app"), WebApp.class);
                                    if (mXWalkViewListener != null)
                                        mXWalkViewListener.openNew(webApp.getUrl());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, e, errorResponse);
                        }
                    });
                }
            }
        }

        // Phone and SMS links go to the system; a failure to start an activity is caught and
        // printed.
        if (url.startsWith("tel") || url.startsWith("sms")) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //递归搜索出父容器属于XWalk的TextureView并返回
    private TextureView findXWalkTextureView(ViewGroup viewGroup) {
        // Depth-first search that returns the first TextureView whose parent's class name contains
        // XWalk, or null if there is none.
        for (int i = 0, max = viewGroup.getChildCount(); i < max; i++) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof TextureView) {
                boolean isRightKindOfParent = child.getParent().getClass().toString().contains("XWalk");
                if (isRightKindOfParent)
                    return ((TextureView) child);
            } else if (child instanceof ViewGroup) {
                final TextureView possibleKind = findXWalkTextureView((ViewGroup) child);
                if (possibleKind != null) {
                    return possibleKind;
                }
            }
        }
        return null;
    }

    public Bitmap captureImage(XWalkView xWalkView) {
        Bitmap bitmap = null;

        // A null view returns null.
        if (xWalkView != null) {
            boolean isCrosswalk = false;
            try {
                Class.forName("org.xwalk.core.XWalkView");
                isCrosswalk = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isCrosswalk) {
                try {
                    TextureView textureView = findXWalkTextureView(((ViewGroup) xWalkView));
                    // If no texture view is found, getBitmap on null throws, and the catch leaves
                    // the result null.
                    bitmap = textureView.getBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Fallback that draws the view into an ARGB_8888 bitmap of its current size.
                bitmap = Bitmap.createBitmap(xWalkView.getWidth(), xWalkView.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(bitmap);
                xWalkView.draw(bitmapCanvas);
            }
        }

        return bitmap;
    }


}
