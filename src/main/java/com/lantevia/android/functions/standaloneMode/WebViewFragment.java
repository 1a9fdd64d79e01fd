/*
 * Hosts one web app in a CloudBoxWebView inside the fragment's frame layout, under a launch screen
 * that shows the app's icon and author. The factories put the URL, icon, name, id and author into
 * the arguments. onCreateView reads them, builds the web view, starts loading and registers a
 * listener. That listener hides the launch screen when loading finishes, or two seconds after a
 * page starts. The debugging flag and debug id are written to static CloudBoxWebViewConfig fields,
 * so they are shared by every instance.
 */
package com.lantevia.android.functions.standaloneMode;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.JsCode.JavaScriptInterface;
import com.lantevia.android.R;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.RoundedTransformation;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebViewConfig;
import com.lantevia.android.widget.cloudBoxWebView.WebViewDisplay;
import com.lantevia.android.widget.cloudBoxWebView.WebViewListenerAdapter;
import com.squareup.picasso.Picasso;

public class WebViewFragment extends Fragment {

    public static boolean IS_LOADING_BAR = false;
    private String DebugId;
    /**
     * Start time of the most recent page; the waiting threads started in onPageStart read it while
     * they wait.
     */
    private long loadTime;
    private MineApp mineApp;

    @InjectView(R.id.content_frame_web_view) FrameLayout mFrameLayout;

    private String mUrl;
    private String mName = null;
    private String mId;
    private String mIconUrl = null;
    private String mAuthor;

    private ImageView imageView = null;
    private TextView textView = null;

    private View launchImage = null;
    View rootView;
    public View barView;
    private CloudBoxWebView webView;

    /**
     * Only the Bundle factory sets this; the five-string factory leaves it false.
     */
    public Boolean canRemoteDebug = false;


    /**
     * Set in onAttach, which runs before onCreateView, where it is used to build the web view and
     * the launch screen.
     */
    private Activity mActivity= null;


    public static WebViewFragment newInstance(String url, String iconUrl, String name, String id, String author) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(WebViewActivity.EXTRAS_WEB_APP_URL, url);
        args.putString(WebViewActivity.EXTRAS_WEB_APP_ICON_URL, iconUrl);
        args.putString(WebViewActivity.EXTRAS_WEB_APP_NAME, name);
        args.putString(WebViewActivity.EXTRAS_WEB_APP_ID, id);
        args.putString(WebViewActivity.EXTRAS_WEB_APP_AUTHOR, author);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the caller's bundle as given; a "DebugId" entry in it, together with canRemoteDebug,
     * lets triggerLog run.
     */
    public static Fragment newInstance(Bundle bundle,boolean canRemoteDebug) {
        Fragment fragment = new WebViewFragment();
       ((WebViewFragment)fragment).canRemoteDebug = canRemoteDebug;
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * webView stays null until onCreateView has run, so canGoBack and goBack must not be called
     * before the view exists.
     */
    public boolean canGoBack()
    {
        return webView.canGoBack();
    }
    public void goBack()
    {
        webView.goBack();
    }

    public WebViewFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Arguments must already be set by a factory before the view is created, because this reads
     * the bundle without a null check.
     */
    private void parseArgument(){
        Bundle bundle = getArguments();
        mUrl = bundle.getString(WebViewActivity.EXTRAS_WEB_APP_URL);
        mIconUrl = bundle.getString(WebViewActivity.EXTRAS_WEB_APP_ICON_URL);
        mName = bundle.getString(WebViewActivity.EXTRAS_WEB_APP_NAME);
        mId = bundle.getString(WebViewActivity.EXTRAS_WEB_APP_ID);
        mAuthor = bundle.getString(WebViewActivity.EXTRAS_WEB_APP_AUTHOR);
        DebugId = bundle.getString("DebugId");
        mineApp = new MineApp(mId,mName,mIconUrl,mUrl,mAuthor,"","web");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parseArgument();

        rootView = inflater.inflate(R.layout.fragment_webview, null);
        ButterKnife.inject(this, rootView);
        webView = new WebViewDisplay(mActivity);
        webView.setMineApp(mineApp);
        mFrameLayout.addView((View)webView);

        // initLaunchImage must run before loadWebView, which fills the launch screen's image and
        // text views.
        initLaunchImage();
        loadWebView();
        // The web view is added first and the launch screen after it, so the launch screen is
        // drawn on top until it is hidden.
        mFrameLayout.addView(launchImage);

        webView.setWebViewListener(new WebViewListenerAdapter(){

            @Override
            public void onPageStart(String url) {
                loadTime = System.currentTimeMillis();
                // hide the launch image once two seconds have passed since the page started
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Spins until more than 2000 ms have passed since loadTime, then posts the
                        // hide to the web view's UI thread, where views may be changed. Because
                        // loadTime is a shared field, a later page start extends earlier waits: a
                        // start at t and another at t+1500 ms keep both threads waiting until
                        // about t+3500 ms.
                        long diff = System.currentTimeMillis()- loadTime;
                        while (diff <= 2000){
                            diff = System.currentTimeMillis()- loadTime;
                        }
                        ((View)webView).post(new Runnable() {
                            @Override
                            public void run() {
                                if (launchImage.getVisibility() == View.VISIBLE)
                                    launchImage.setVisibility(View.GONE);
                            }
                        });
                    }
                }).start();
            }

            @Override
                public void onLoadFinished(CloudBoxWebView cloudBoxWebView, String fromUrl, MineApp mineApp, boolean isFirstLoad) {
                // Hides the launch screen as soon as loading finishes, without waiting for the
                // two-second timer.
                launchImage.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrl(CloudBoxWebView cloudBoxWebView, String url) {
                return false;
            }

        });

        return rootView;
    }

    private void initLaunchImage(){
        launchImage = LayoutInflater.from(mActivity).inflate(R.layout.launch_image_screen,null);
        imageView = (ImageView) launchImage.findViewById(R.id.progressDialogImageOfScreen);
        textView = (TextView) launchImage.findViewById(R.id.progressDialogTitleOfScreen);
    }

    private void setLaunchImage(){
        // A null icon URL shows the placeholder. Only URLs that start with "http" are fetched; anything else
        // shows the placeholder.
        if(mIconUrl != null && mIconUrl.startsWith("http")){
            Picasso.with(mActivity).load(mIconUrl).transform(new RoundedTransformation()).error(R.drawable.ic_placeholder).into(imageView);
        }else{
            imageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_placeholder));
        }
        textView.setText(mAuthor);
        launchImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void loadWebView(){
        // Reads the arguments again and makes the launch screen visible before the URL is
        // requested.
        parseArgument();
        setLaunchImage();
        webView.loadUrl(mUrl);
        // These are static fields, so the last fragment to load overwrites the values set by any
        // other.
        CloudBoxWebViewConfig.setDebuggingEnabled(canRemoteDebug);
        CloudBoxWebViewConfig.debugId = DebugId;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView created the web view.
        if(webView != null) webView.onDestroy();

    }

    public CloudBoxWebView getWebView() {
        return webView;
    }

    public void triggerLog()
    {

        // Runs the inspector script only when remote debugging was allowed and a debug id came
        // with the arguments; no result callback is passed.
        if (canRemoteDebug && DebugId != null)
        {
            webView.evaluateJavascript(JavaScriptInterface.JsCodeOfStartInspector,null);
        }
    }
}
