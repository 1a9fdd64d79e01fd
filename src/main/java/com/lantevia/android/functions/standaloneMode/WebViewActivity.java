/*
 * Invisible relay that copies the five web-app extras from its own intent into a start request for
 * WebAppManager and then finishes at once, so the web app opens in whichever activity the service
 * selects. Each time it is created it also initializes the shared ImageLoader with a default
 * configuration.
 */
package com.lantevia.android.functions.standaloneMode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 *  WebViewActivity start Service WebAppManager
 *  use context to start
 */
public class WebViewActivity extends ActionBarActivity {
    /**
     * These are the same strings as WebAppManager's keys, which is what lets the service read the
     * forwarded extras.
     */
    public static final String EXTRAS_WEB_APP_ID = "extras_web_app_id";
    public static final String EXTRAS_WEB_APP_NAME = "extras_web_app_name";
    public static final String EXTRAS_WEB_APP_URL = "extras_web_app_url";
    public static final String EXTRAS_WEB_APP_ICON_URL = "extras_web_app_icon_url";
    public static final String EXTRAS_WEB_APP_AUTHOR = "extras_web_app_author";

    private String mUrl;
    private String mIconUrl;
    private String mId;
    private String mName;
    private String mAuthor;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An explicit intent, so the request goes to WebAppManager in this app.
        Intent intent = new Intent(this, WebAppManager.class);
        parseArgument(getIntent());

        ImageLoaderConfiguration configs=new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(configs);

        Bundle args = new Bundle();
        args.putString(EXTRAS_WEB_APP_URL, mUrl);
        args.putString(EXTRAS_WEB_APP_ICON_URL,mIconUrl);
        args.putString(EXTRAS_WEB_APP_NAME, mName);
        args.putString(EXTRAS_WEB_APP_ID, mId);
        args.putString(EXTRAS_WEB_APP_AUTHOR,mAuthor);
        intent.putExtras(args);

        startService(intent);
        // Finishing inside onCreate means this activity never stays on screen, and nothing of it
        // remains on the back stack.
        finish();
        overridePendingTransition(0, 0); //暂定Activity跳动效果
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Absent extras become null and are forwarded as null.
     */
    private void parseArgument(Intent intent){
        mUrl = intent.getStringExtra(EXTRAS_WEB_APP_URL);
        mIconUrl = intent.getStringExtra(EXTRAS_WEB_APP_ICON_URL);
        mId = intent.getStringExtra(EXTRAS_WEB_APP_ID);
        mName = intent.getStringExtra(EXTRAS_WEB_APP_NAME);
        mAuthor = intent.getStringExtra(EXTRAS_WEB_APP_AUTHOR);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }
}
