/*
 * Wraps a Crosswalk web view as a CloudBoxWebView. Its resource client and UI client inject script
 * bundles into each page, apply the night-mode background, block matching resources, route
 * non-http links and report progress, load and DOM-ready events to a WebViewListener. setMineApp
 * must run before pages load, because it builds the JavaScript bridge objects, including the
 * DataInteraction that most callbacks check before injecting scripts. Touch events feed a gesture
 * detector that shows a scroll-to-top tip after fast flings and, on a long press, asks the page to
 * save the image under the finger. Downloads confirm with the user before the URL and a derived
 * file name go to DownloadFileHandler.
 */
package com.lantevia.android.widget.cloudBoxWebView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevia.android.JsCode.JavaScriptInterface;
import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.R;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.cloudGApiXWalk.AppInterface;
import com.lantevia.android.cloudGApiXWalk.CocosRunTime;
import com.lantevia.android.cloudGApiXWalk.DataInteraction;
import com.lantevia.android.cloudGApiXWalk.FullScreenChange;
import com.lantevia.android.cloudGApiXWalk.Installer;
import com.lantevia.android.cloudGApiXWalk.Notification;
import com.lantevia.android.cloudGApiXWalk.OpenWindow;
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
import org.xwalk.core.ClientCertRequest;
import org.xwalk.core.XWalkDownloadListener;
import org.xwalk.core.XWalkGetBitmapCallback;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class CustomXWalkView extends XWalkView implements CloudBoxWebView {

	/**
	 * Host activity, set only by the (Context, Activity) constructor; it is used for preferences,
	 * dialogs and starting activities.
	 */
	private Activity mActivity = null;
	/**
	 * Self-reference read from the gesture listener when it needs the view's size and script
	 * evaluation.
	 */
	private CustomXWalkView customXWalkView = null;
	/**
	 * Supplies the home URL, current URL, UA choice and bridge metadata; null until setMineApp is
	 * called.
	 */
	private MineApp mineApp;
	private Boolean onImageLongClick = true;
	/**
	 * Last touch position in view pixels, refreshed on every touch before gesture detection so
	 * onLongPress sees where the press happened.
	 */
	private float clickX = 0;
	private float clickY = 0;
	private GestureDetector mGestureDetector;
	/**
	 * Latest capture from captureBitmapAsync; it is replaced only when a capture returns a
	 * non-null bitmap, so a failed capture keeps the previous image.
	 */
	public Bitmap mScreenSnapshot;
	/**
	 * Scroll-to-top tip laid over the top of the page; it starts invisible and is shown by
	 * onFling.
	 */
	private View scrollTopTip;
	private Handler handler;
	/**
	 * True until the first onLoadFinished; it is passed to the listener and gates the one-time
	 * JsCodeOfReload injection.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Cleared in shouldOverrideUrlLoading when a navigation starts and set again at the end of
	 * onDomReady.
	 */
	public boolean isDomReadyed = false;
	/**
	 * False after construction and after the view is tagged as reused; the first http navigation
	 * only sets it, and later ones are offered to the listener.
	 */
	private boolean shouldInterceptUrl = false;
	/**
	 * Set from outside through setHasFormTag; while it is true, http navigations are never handed
	 * to the listener and load in place.
	 */
	private boolean hasFormTag = false;
	
	public CustomXWalkView(Context context, Activity activity) {
		// The activity is stored before anything else that needs it, because the client callbacks
		// installed by initializeOptions read mActivity.
		super(context, activity);
		mActivity = activity;
		initializeOptions(context);
		customXWalkView = this;
	}

	public CustomXWalkView(Context context, AttributeSet attrs) {
		// Inflation constructor; no activity is stored on this path, so mActivity stays null.
		super(context, attrs);
		initializeOptions(context);
		customXWalkView = this;
	}

    private MyXWalkResourceClient myXWalkResourceClient;
    private MyXWalkUIClient myXWalkUIClient;

	@Override
	protected Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	public float getClickX(){
		return this.clickX;
	}

	public float getClickY(){
		return this.clickY;
	}

	
	
	@Override
	public void setUIClient(XWalkUIClient client) {
		super.setUIClient(client);
	}

	@Override
	public void setNetworkAvailable(boolean networkUp) {
		super.setNetworkAvailable(networkUp);
	}

	@Override
	public boolean canGoBack() {
		// With no navigation history, both directions report false.
		return getNavigationHistory()!=null ? getNavigationHistory().canGoBack() : false;
	}

	@Override
	public boolean canForward() {
		return getNavigationHistory()!=null ? getNavigationHistory().canGoForward() : false;
	}

	@Override
	public void refresh() {
		reload(RELOAD_NORMAL);
	}

	@Override
	public void goBack() {
		// Steps one history entry; does nothing when there is no history.
		XWalkNavigationHistory xwalk = getNavigationHistory();
		if(xwalk!=null) {
			xwalk.navigate(XWalkNavigationHistory.Direction.BACKWARD,1);
		}
	}

	@Override
	public void goForward() {
		XWalkNavigationHistory xwalk = getNavigationHistory();
		if(xwalk!=null) {
			xwalk.navigate(XWalkNavigationHistory.Direction.FORWARD,1);
		}
	}

	@Override
	public void goHome() {
		// Does nothing until setMineApp has supplied an app.
		if(mineApp!=null)
			loadUrl(mineApp.getUrl());
	}

	@Override
	public void changeUAToDesktop(boolean isDesktop) {
		// Picks the desktop string when asked, otherwise the short phone string, then reloads the
		// app's current URL so the new string is sent; the reload is skipped without an app.
		String newUa = "Mozilla/5.0 (Linux; Android 4.2.2; R833T Build/JDQ39)";
		if(isDesktop){
			newUa = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
		}
        Log.e("aaaaaa", "change to ua: " + newUa);
		setUserAgentString(newUa);
		if(mineApp!=null)
			loadUrl(mineApp.getCurrent_url());
	}

	@Override
	public void loadUrl(String url) {
		// A null content argument makes load fetch the URL itself.
		load(url, null);
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		super.setOnLongClickListener(l);
	}

	private void initializeOptions(Context context) {
		// Order matters: the handler and gesture detector exist before touch events can arrive,
		// and both clients are installed before the tip view is added.
		setBackgroundColor(Utils.getColorByAttr(context, R.attr.Lydia_default_bg_color_white));
		handler = new Handler();
		mGestureDetector = new GestureDetector(context,new GestureDetectorListener());
		myXWalkResourceClient = new MyXWalkResourceClient(this);
		myXWalkUIClient = new MyXWalkUIClient(this);
		setResourceClient(myXWalkResourceClient);
		setUIClient(myXWalkUIClient);
		scrollTopTip = LayoutInflater.from(context).inflate(R.layout.touch_scroll_top,null);
		scrollTopTip.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.TOP));
		scrollTopTip.setVisibility(View.INVISIBLE);
		// Tapping the tip scrolls the page to the top by script and resets the tracked distance to
		// 0, so the next fling is measured from the top.
		scrollTopTip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				evaluateJavascript(JavaScriptInterface.JsCodeOfScrollWindowToTop,null);
				if(mDataInteraction!=null){
					mDataInteraction.setDistanceToTop(0);
				}
				scrollTopTip.setVisibility(View.INVISIBLE);
			}
		});
		addView(scrollTopTip);
	}

	/**
	 * Resource-level hooks: request blocking, night-mode and script injection, error pages, SSL
	 * prompts and link routing.
	 */
	private class MyXWalkResourceClient extends XWalkResourceClient {

        public MyXWalkResourceClient(XWalkView view) {
            super(view);
        }

        @Override
        public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
            try {
                // The pattern is compiled on every request, and matches() requires the whole URL
                // to match. A hit returns an empty response with no MIME type or data, so nothing
                // is fetched. Pattern errors are printed and the default path is used.
                Pattern p = Pattern.compile(BlockedResources.BlockedResourcesRegex);
                if (p.matcher(url).matches()) {
                    return new WebResourceResponse(null, "UTF-8", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.shouldInterceptLoadRequest(view, url);
        }

        @Override
        public void onLoadStarted(XWalkView view, String url) {
			// Runs only once the bridge exists. night_mode defaults to false, and the night
			// scripts and dark background apply only while debugging is off; otherwise the night
			// script is removed and the background set to white.
			if (mDataInteraction != null) {
				SharedPreferences settings = mActivity.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
				boolean is_night = settings.getBoolean("night_mode", false);
				if (is_night&&!CloudBoxWebViewConfig.canDebugging) {
					evaluateJavascript(LanteViaApplication.mNightModeJsCode,null);
					evaluateJavascript(JavaScriptInterface.JsCodeOfOpenNightMode,null);
					setBackgroundColor(Color.parseColor("#353840"));
				} else {
					evaluateJavascript(JavaScriptInterface.JsCodeOfRemoveNightMode,null);
					setBackgroundColor(Color.parseColor("#ffffff"));
				}
			}
            super.onLoadStarted(view, url);
        }

        @Override
        public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
            // Injection order: ad rules (the built-in remover unless AdRulesOperator has a rule
            // body), H5 code, compatibility code, the video hook when use_float_media is on
            // (default true), night mode, remote debugging, the inspector, then the interface
            // code; onDomReady runs last. Unlike onLoadStarted this does not check
            // mDataInteraction, but it reads mActivity.
            Log.i("aaaaaa","on document loaded in frame");
            //注入过滤广告规则
            if (!AdRulesOperator.hasJsCodeBody) {
                evaluateJavascript(LanteViaApplication.mAdRemoverJSCode, null);
            } else {
                evaluateJavascript(AdRulesOperator.getAdRulesString(), null);
            }
            //注入H5优化代码
            evaluateJavascript(LanteViaApplication.mH5cpJsCode, null);

            //注入兼容代码
            evaluateJavascript(LanteViaApplication.mCompromiseJsCode, null);

            SharedPreferences settings = mActivity.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
            boolean is_night = settings.getBoolean("night_mode", false);
            boolean use_float_media = settings.getBoolean("use_float_media", true);
            if (use_float_media) {
                evaluateJavascript(JavaScriptInterface.JsCodeOfHookVideo, null);
            }
            if (is_night && !CloudBoxWebViewConfig.canDebugging) {
                evaluateJavascript(LanteViaApplication.mNightModeJsCode, null);
                evaluateJavascript(JavaScriptInterface.JsCodeOfOpenNightMode, null);
                setBackgroundColor(Color.parseColor("#353840"));
            } else {
                evaluateJavascript(JavaScriptInterface.JsCodeOfRemoveNightMode, null);
                setBackgroundColor(Color.parseColor("#ffffff"));
            }

            //如果要debug就注入debug代码，weinre，挂载在一个线上服务器上面
            if (CloudBoxWebViewConfig.canDebugging && CloudBoxWebViewConfig.debugId != null
                    && !CloudBoxWebViewConfig.debugId.equals("")) {
                // The server URL and id globals are evaluated before the debug script, so they
                // already exist when that script runs; an empty or null id skips debugging.
                String weinre_js_code = LanteViaApplication.mWeinreJSCode;
                String id_js_code = "window.WeinreServerURL = 'http://debug.sample-host.example/';" +
                        "window.WeinreServerId = '" + CloudBoxWebViewConfig.debugId + "';";
                evaluateJavascript(id_js_code, null);
                evaluateJavascript(weinre_js_code, null);
            }

            String inspector_js_code = LanteViaApplication.mInspector;
            evaluateJavascript(inspector_js_code, null);
            evaluateJavascript(JavaScriptInterface.JsCodeOfInsertInspector, null);

            //插入JS
            evaluateJavascript(LanteViaApplication.mJsInterfaceCode, null);

            onDomReady();
            super.onDocumentLoadedInFrame(view, frameId);
        }

        @Override
        public void onReceivedLoadError(XWalkView view, int errorCode,
                                        String description, String failingUrl) {
            // Only two codes are handled: -8 writes the bundled 404 page and -2 the offline page
            // over the document. Newlines are stripped so the HTML fits inside one single-quoted
            // script string. Any other error leaves the page as it is.
            switch (errorCode) {
                case -8:
                    evaluateJavascript(";document.write('" + LanteViaApplication.m404Html.replaceAll("\n","") + "');",null);
                    break;
                case -2:
                    evaluateJavascript(";document.write('" + LanteViaApplication.mOfflineHtml.replaceAll("\n","") + "');",null);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProgressChanged(XWalkView view, int progressInPercent) {
            super.onProgressChanged(view, progressInPercent);

            // Forwards the percentage only after the base class has handled it; nothing is
            // forwarded without a listener.
            if(mWebViewListener!=null){
                mWebViewListener.onProgressChanged(CustomXWalkView.this,progressInPercent);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
            Log.i("eeeeee","xwalk should override:"+url);
			// Every navigation restarts the DataInteraction counter, re-allows the ready state and
			// clears isDomReadyed, so onDomReady must run again for the new page.
			if (mDataInteraction != null) {
				mDataInteraction.stopCounter();
				mDataInteraction.startCounter();
				mDataInteraction.setCanPassReadyState(true);
			}
			isDomReadyed = false;
			// Non-http schemes are consumed here (true) and routed by handleIntent. Since the
			// check is a prefix test, https also counts as http.
			if (!url.startsWith("http")) {
				handleIntent(url);
				return true;
			} else {
				// Example: on a fresh view the first link click finds shouldInterceptUrl false,
				// sets it and loads in place (false); the next click is decided by the listener
				// unless a form tag was reported.
				if (mWebViewListener != null && shouldInterceptUrl && !hasFormTag) {
					return mWebViewListener.shouldOverrideUrl((CloudBoxWebView) view, url);
				}
				shouldInterceptUrl = true;
			}
            return false;
        }

        @Override
        public void onReceivedClientCertRequest(XWalkView view, ClientCertRequest handler) {
            Log.i("aaaaaa","on received client cert request");
            super.onReceivedClientCertRequest(view, handler);
        }

        @Override
        public void onReceivedSslError(XWalkView view, final ValueCallback<Boolean> callback, SslError error){
            // The dialog shows the error text and cannot be dismissed by back or outside taps, so
            // the callback always gets an answer: true to continue, false to cancel.
            CustomSslErrorDialog customSslErrorDialog = new CustomSslErrorDialog(mActivity,R.style.customShareDialog);
            customSslErrorDialog.setErrorContentTv(error.toString());
            customSslErrorDialog.setOnSslClickListener(new CustomSslErrorDialog.OnSslClickListener() {
                @Override
                public void onContinue() {
                    callback.onReceiveValue(true);
                }

                @Override
                public void onCancel() {
                    callback.onReceiveValue(false);
                }
            });
            customSslErrorDialog.setCancelable(false);
            customSslErrorDialog.show();

        }

        @Override
        public void onLoadFinished(XWalkView view, String url) {
			// The snapshot is taken asynchronously and lands in mScreenSnapshot later, not before
			// this method returns.
			captureBitmapAsync(new XWalkGetBitmapCallback() {
				@Override
				public void onFinishGetBitmap(Bitmap bitmap, int response) {
					if (bitmap != null) {
						mScreenSnapshot = bitmap;
					}
				}
			});
			// Everything from here to the end of the block needs the bridge. It tells the listener
			// about the load, then injects form-tag detection, ad rules, the night script (without
			// changing the background), compatibility code, theme-colour detection and the
			// interface code.
			if (mDataInteraction != null) {
				if (mWebViewListener != null) {
					mWebViewListener.onLoadFinished(CustomXWalkView.this, url,
							mineApp, isFirstLoad);
				}
					evaluateJavascript(JavaScriptInterface.JsCodeOfDetectingFormTag,null);
					// 注入广告屏蔽
					if (!AdRulesOperator.hasJsCodeBody) {
						evaluateJavascript(LanteViaApplication.mAdRemoverJSCode,null);
					} else {
						evaluateJavascript(AdRulesOperator.getAdRulesString(),null);
					}

					SharedPreferences settings = mActivity.getSharedPreferences(
							"myPreference", Context.MODE_PRIVATE);
					boolean is_night = settings.getBoolean("night_mode", false);
					if (is_night&&!CloudBoxWebViewConfig.canDebugging) {
						evaluateJavascript(LanteViaApplication.mNightModeJsCode,null);
					}

					//注入兼容代码
					evaluateJavascript(LanteViaApplication.mCompromiseJsCode,null);

					// 注入获取主题色插件js
					evaluateJavascript(JavaScriptInterface.JsCodeOfGetThemeColor,null);
					evaluateJavascript(LanteViaApplication.mJsInterfaceCode,null);
					// The reload script is injected only on the first finished load of this view.
					if(isFirstLoad){
						evaluateJavascript(JavaScriptInterface.JsCodeOfReload,null);
					}
				}
				// Cleared even without a bridge, so first-load work never runs on a later page.
				isFirstLoad = false;

        }
    }

	/**
	 * UI-level hooks: file chooser, fullscreen changes and page-start notifications.
	 */
	private class MyXWalkUIClient extends XWalkUIClient {

        public MyXWalkUIClient(XWalkView view) {
            super(view);
        }

        @Override
		public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture){
			Log.i("aaaaaa","openfile chooser");
			// Kept until the upload screen returns a file through onReceiveValue.
			mValueCallback = uploadFile;
			Intent intent = new Intent();
			intent.setClass(mActivity, UpLoadImageActivity.class);
			mActivity.startActivity(intent);
		}

        @Override
        public void onFullscreenToggled(XWalkView view, boolean enterFullscreen){
            // Entering fullscreen injects the video script before telling the listener; leaving
            // resets the requested orientation to USER first, then tells the listener.
            if(enterFullscreen){
                evaluateJavascript(JavaScriptInterface.JsCodeOfVideoFullScreen,null);
                mWebViewListener.onChangeScreenOrientation(true);
            }else{
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                mWebViewListener.onChangeScreenOrientation(false);
            }

        }
        
        @Override
		public void onPageLoadStarted(XWalkView view,String url){
			// Only http(s) page starts are reported to the listener.
			if(mWebViewListener!=null&&url.startsWith("http")){
				mWebViewListener.onPageStart(url);
			}

			SharedPreferences settings = mActivity.getSharedPreferences(
					"myPreference", Context.MODE_PRIVATE);
			// Unlike the resource client's checks, this applies night mode whatever the debugging
			// flag says, and it does not check for the bridge.
			boolean is_night = settings.getBoolean("night_mode", false);
			if (is_night) {
				evaluateJavascript(LanteViaApplication.mNightModeJsCode,null);
				evaluateJavascript(JavaScriptInterface.JsCodeOfOpenNightMode,null);
				setBackgroundColor(Color.parseColor("#353840"));
			} else {
				evaluateJavascript(JavaScriptInterface.JsCodeOfRemoveNightMode,null);
				setBackgroundColor(Color.parseColor("#ffffff"));
			}
			super.onPageLoadStarted(view, url);
		}

        @Override
        public void onPageLoadStopped(XWalkView view, String url, LoadStatus status){
            super.onPageLoadStopped(view, url, status);
        }

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are stored before the detector runs, so gesture callbacks read this event's
		// position. The detector's own result is ignored and the base class decides.
		clickX = event.getX();
		clickY = event.getY();
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is left to the activity, which steps through the page stack; other keys reach the page.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			return false;
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onDestroy() {
		Log.i("aaaaaa","xwalk ondestroy");
		super.onDestroy();
	}

	@Override
	public void setMineApp(MineApp mineApp) {
		this.mineApp = mineApp;
		initWebViewSettings();
	}

	/**
	 * Gesture handling for the scroll-to-top tip and long-press image saving.
	 */
	private class GestureDetectorListener extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The tip is considered only while hidden and with a bridge. velocityY above 5000 px/s
			// means a fast downward fling.
			if(scrollTopTip.getVisibility() == View.INVISIBLE){
				if(mDataInteraction!=null){
					if(velocityY>5000){
						// Asks the page to report its scroll position, but the comparison below
						// uses the distance DataInteraction already holds.
						evaluateJavascript(JavaScriptInterface.JsCodeOfPassScrollY,null);
						// The 1000 dp threshold is converted to pixels; at density 2.0 the tip
						// needs a stored distance above 2000 px.
						int distance_fire = Utils.dpToPx(1000, getResources());
						if(mDataInteraction.getDistanceToTop()>distance_fire){
							scrollTopTip.setVisibility(View.VISIBLE);
							// 4秒后自动隐藏回到顶部提示
							Timer timer = new Timer();
							// TimerTask runs on the timer's own thread, so hiding the view is
							// posted back to the UI thread; the tip hides 4000 ms after it
							// appears.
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
							},4000);
						}
					}
				}
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Passes the press position and the view's current size to the page script that
			// handles saving the image.
			String js = JavaScriptInterface.getJsCodeOfSaveImage(getClickX(), getClickY(),customXWalkView.getWidth(),customXWalkView.getHeight());
			customXWalkView.evaluateJavascript(js,null);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
	}

	@Override
	public void onReceiveValue(Uri value) {
		if(mValueCallback!=null){
			mValueCallback.onReceiveValue(value);
		}
	}

	@Override
	public void saveWebViewState(Bundle outState) {
		// Delegates to Crosswalk's own history state saving.
		super.saveState(outState);
	}

	@Override
	public void restoreWebViewState(Bundle inState) {
		super.restoreState(inState);
	}

	@Override
	public void setUA() {
		String newUa = "";
		if(mineApp.getIsDesktopUA()){
			Log.e("aaaaa","set desktop ua");
			newUa = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
		}else{
			Log.e("aaaaa","set phone ua");
			newUa = "Mozilla/5.0 (Linux; Android 4.2.2; R833T Build/JDQ39)";
		}
		setUserAgentString(newUa);
	}

	@Override
	public void setHasFormTag(boolean hasFormTag) {
		this.hasFormTag = hasFormTag;
	}

	@Override
	public void goHistory(int index) {
		XWalkNavigationHistory xwalk = getNavigationHistory();
		if (xwalk != null) {
			if(index>0){
				xwalk.navigate(XWalkNavigationHistory.Direction.FORWARD,index);
			}
			if(index<0){
				xwalk.navigate(XWalkNavigationHistory.Direction.BACKWARD,-index);
			}
		}
	}

	@Override
	public int getType() {
		return WEB_VIEW;
	}

	@Override
	public void setTag(Object obj) {
		// The tag must be an Integer state; anything else throws ClassCastException, and null
		// throws NullPointerException on unboxing. A reused view resets shouldInterceptUrl so its
		// next navigation loads in place.
		int state = (Integer)obj;
		if(state== CloudBoxWebViewManager.WEB_VIEW_STATE_REUSED){
			shouldInterceptUrl = false;
		}
		super.setTag(obj);
	}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		return super.startActionMode(callback);
	}

	public void syncImage(){
		// Refreshes the snapshot on demand; a null result keeps the older image.
		captureBitmapAsync(new XWalkGetBitmapCallback() {
			@Override
			public void onFinishGetBitmap(Bitmap bitmap, int response) {
				if(bitmap!=null){
                    Log.i("aaaaaa", "bitmap not nulllll");
					mScreenSnapshot = bitmap;
				}else{
                    Log.i("aaaaaa","bitmap null");
                }
			}
		});
	}

	@Override
	public MineApp getMineApp() {
		return mineApp;
	}

	@Override
	public void onDomReady() {
		// Form-tag detection needs the bridge; the listener is told before isDomReadyed is set, so
		// it still sees the flag as false during onDocumentReady.
		if (mDataInteraction != null) {
			//增添一个侦听form标签的方法
			evaluateJavascript(JavaScriptInterface.JsCodeOfDetectingFormTag,null);
		}
		if(mWebViewListener!=null){
			mWebViewListener.onDocumentReady(this);
		}
		isDomReadyed = true;
	}

	@Override
	public void onThemeColor(String themeColor) {
		// Page-originated requests are forwarded to the listener; without one they are dropped.
		if(mWebViewListener!=null){
			mWebViewListener.setThemeColor(themeColor);
		}
	}

	@Override
	public void historyBack() {
		if(mWebViewListener!=null){
			mWebViewListener.historyBack();
		}
	}

	@Override
	public void historyForward() {
		if(mWebViewListener!=null){
			mWebViewListener.historyForward();
		}
	}

	@Override
	public void historyGo(int i) {
		if(mWebViewListener!=null){
			mWebViewListener.historyGo(i);
		}
	}

	// 处理非http链接：应用自身的scheme直接处理，其他scheme先询问用户
	private void handleIntent(final String url) {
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
			if (url.startsWith("cloudboxone://run-webapp?id=") && url.split("=").length == 2) {
				String id = url.split("=")[1];
				String new_url = VersionConfiguration.mStoreHost + id;
				// The lookup is asynchronous; only status 0 opens the returned app's URL, and
				// other statuses or parse errors do nothing beyond printing the stack trace.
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
			// Schemes starting with intent or Intent are dropped without action. Other schemes ask
			// the user first, naming the current page's host, which stays empty if the current URL
			// does not parse.
			URL urlTmp = null;
			try {
				urlTmp = new URL(getUrl());
			} catch (Exception e) {
				e.printStackTrace();
			}
			String host = "";
			if (urlTmp != null && urlTmp.getHost() != null) {
				host = urlTmp.getHost();
			}
			final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity, R.style.customShareDialog, false,
					Utils.getStringById(R.string.dialog_warning),
					host + " " + Utils.getStringById(R.string.dialog_url_schema));
			customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.admit));
			customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.refuse));
			customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
				@Override
				public void onClick() {
					// Launch failures, such as no activity handling the scheme, are printed, and
					// the dialog is dismissed either way.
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
	 * Null until setWebViewListener; most callers check it first.
	 */
	public WebViewListener mWebViewListener;

	@Override
	public Bitmap captureImage() {
		return mScreenSnapshot;
	}

	@Override
	public void setWebViewListener(WebViewListener webViewListener) {
		this.mWebViewListener = webViewListener;
	}

	@Override
	public String getThemeColor() {
		// Requires setMineApp first, since that creates mDataInteraction.
		return mDataInteraction.getThemeColor();
	}

	private void initWebViewSettings() {
		// Requires mineApp to be set; it supplies the names, URLs and icon passed to the bridge
		// objects. The string given with each bridge is the global name page scripts use to reach
		// it.
		CloudBoxWebViewConfig.setDebuggingEnabled(CloudBoxWebViewConfig.canDebugging);

        //禁止长按触摸震动反馈，即震动一下
        setHapticFeedbackEnabled(false);

		//允许访问网络
		setNetworkAvailable(true);

        //social_sharing
		addJavascriptInterface(new SocialSharing(mActivity,this,mineApp.getName(),mineApp.getUrl()),"_Social_Sharing");
        //notification
		addJavascriptInterface(new Notification(mActivity,this,mineApp.getName(),mineApp.getUrl(),mineApp.getIcon_url()),"_Notification");
		addJavascriptInterface(new SaveImage(mActivity,this),"_SaveImage");
		addJavascriptInterface(new Installer(mActivity,this,mineApp.getName()),"_Installer");
		addJavascriptInterface(new OpenWindow(mActivity,this),"_Open_Window");
		//添加扩展js
		addJavascriptInterface(new AppInterface(mActivity,this,mineApp.getName()),"_AppInterface");

		addJavascriptInterface(new CocosRunTime(mActivity),"CocosRuntime");

        addJavascriptInterface(new WebViewHandler(this,mActivity),"_WebViewHandler");
        // The same DataInteraction is registered as a bridge and kept in the field that the client
        // callbacks check.
        mDataInteraction = new DataInteraction(this,mActivity);
        addJavascriptInterface(mDataInteraction,"_DataInteraction");
		setDataInteraction(mDataInteraction);

		addJavascriptInterface(new FullScreenChange(mActivity),"_FullScreenChange");

		addJavascriptInterface(new VideoHook(mActivity, this), "_VideoManager");

		setDownloadListener(new XWalkDownloadListener(mActivity) {
			@Override
			public void onDownloadStart(final String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				// The outer check is case-sensitive, while each part is checked
				// case-insensitively. Example: 'attachment; filename="my%20file.pdf"' loses its
				// quotes, splits on ';', and " filename=my%20file.pdf" gives "myfile.pdf" once
				// "%20" is removed. A part with more than one '=' shows no dialog, and the loop
				// stops at the first matching part either way.
				if(contentDisposition.contains("filename")){
					String[] temp_strings = contentDisposition.replace("\"","").split(";");
					for(int i=0;i<temp_strings.length;i++){
						if(temp_strings[i].toLowerCase().contains("filename")&&temp_strings[i].toLowerCase().contains("=")){
							String[] temp_strings_one = temp_strings[i].split("=");
							if(temp_strings_one.length == 2){
								final String fileName = baseFileName(temp_strings_one[1].replace("%20",""));
								final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity,
										R.style.customShareDialog,false,Utils.getStringById(R.string.dialog_download_tip),
										String.format(Utils.getStringById(R.string.dialog_confirm_download_xx),fileName));
								customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
									@Override
									public void onClick() {
										DownloadFileHandler downloadFileHandler = new DownloadFileHandler(url,fileName,mActivity,CloudBoxWebViewFactory.XWALK_WEB_VIEW);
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
							break;
						}
					}
				}else{
					// Without a header, the last path segment is used, cut at the first '?' or
					// else at the first '#': ".../d/f.zip?x=1#y" gives "f.zip". Java's split drops
					// trailing empty strings, so ".../d/" yields "d".
					String [] strings = url.split("/");
					String last_string = strings[strings.length-1];
					String name = last_string;
					if(name.contains("?")){
						int position_last = name.indexOf("?");
						name = name.substring(0,position_last);
					}else if(name.contains("#")){
						int position_last = name.indexOf("#");
						name = name.substring(0,position_last);
					}
					final String fileName = baseFileName(name);
					final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity,
							R.style.customShareDialog,false,Utils.getStringById(R.string.dialog_download_tip),
							String.format(Utils.getStringById(R.string.dialog_confirm_download_xx),fileName));
					customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
						@Override
						public void onClick() {
							DownloadFileHandler downloadFileHandler = new DownloadFileHandler(url,fileName,mActivity,CloudBoxWebViewFactory.XWALK_WEB_VIEW);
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

			}
		});


        //重置UA
		String newUa = "Mozilla/5.0 (Linux; Android 4.2.2; R833T Build/JDQ39) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2062.120 Mobile CloudG/" + Utils.getVersion(mActivity) + " Mobile Safari/537.36";
		// Full mobile string with the app version inserted; it replaces any earlier string, and
		// setUA or changeUAToDesktop later replace it with shorter ones.
		setUserAgentString(newUa);
	}

	private static String baseFileName(String name) {
		// Keeps only the text after the last '/' or '\', so "../x/a.pdf" becomes "a.pdf". A bare
		// "." or ".." becomes "_" or "__" so it can't name the current or parent directory, and an
		// empty name stays empty.
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (base.equals(".") || base.equals("..")) {
			return base.replace('.', '_');
		}
		return base;
	}

	/**
	 * Set by openFileChooser and used by onReceiveValue; it is not cleared after use.
	 */
	private ValueCallback<Uri> mValueCallback;
	/**
	 * Null until initWebViewSettings runs; its presence decides whether most load callbacks inject
	 * their scripts.
	 */
	public DataInteraction mDataInteraction;

	public void setDataInteraction(DataInteraction dataInteraction) {
		mDataInteraction = dataInteraction;
	}

}
