/*
 * Opens web apps in a pool of ten separate WebView activity classes, one slot per app name, so up
 * to ten apps can be open as separate activities. Each start request's extras are copied into a
 * new activity intent. onStartCommand reuses the slot already recorded for that name in appMap, or
 * picks the next free slot in round-robin order, and then starts the matching activity class.
 * appMap and currentActivityNumber live only in this service instance, which onCreate sets up
 * before any start request arrives.
 */
package com.lantevia.android.functions.standaloneMode;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.lantevia.android.functions.standaloneMode.webViewActivities.WebViewActivity_Eight;
import com.lantevia.android.functions.standaloneMode.webViewActivities.WebViewActivity_Five;
import com.lantevia.android.functions.standaloneMode.webViewActivities.WebViewActivity_Four;
import com.lantevia.android.functions.standaloneMode.webViewActivities.WebViewActivity_Nine;
import com.lantevia.android.functions.standaloneMode.webViewActivities.WebViewActivity_One;
import com.lantevia.android.functions.standaloneMode.webViewActivities.WebViewActivity_Seven;
import com.lantevia.android.functions.standaloneMode.webViewActivities.WebViewActivity_Six;
import com.lantevia.android.functions.standaloneMode.webViewActivities.WebViewActivity_Ten;
import com.lantevia.android.functions.standaloneMode.webViewActivities.WebViewActivity_Three;
import com.lantevia.android.functions.standaloneMode.webViewActivities.WebViewActivity_Two;
import com.lantevia.android.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * WebAppManager manage : 启动不同的WebView Activity
 */
public class WebAppManager extends Service {

    /**
     * Extra keys are read from the start request and written unchanged into the activity intent;
     * they match WebViewActivity's strings, so both sides use the same keys.
     */
    public static final String EXTRAS_WEB_APP_ID = "extras_web_app_id";
    public static final String EXTRAS_WEB_APP_NAME = "extras_web_app_name";
    public static final String EXTRAS_WEB_APP_URL = "extras_web_app_url";
    public static final String EXTRAS_WEB_APP_ICON_URL = "extras_web_app_icon_url";
    public static final String EXTRAS_WEB_APP_AUTHOR = "extras_web_app_author";

    /**
     * Next slot to try, from 1 to 10; after slot 10 is used it becomes 11 and is wrapped back to 1
     * at the start of the following request.
     */
    private int currentActivityNumber = 1;
    /**
     * Maps an app name to its slot number; entries are never removed, so an app relaunched by name
     * reopens the same activity class.
     */
    private Map<String, Integer> appMap = null;
    /**
     * These hold only the latest request's values; each onStartCommand overwrites them.
     */
    private String mUrl;
    private String mIconUrl;
    private String mId;
    private String mName;
    private String mAuthor;

    public WebAppManager() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i("startCommand:" + currentActivityNumber);
        if (currentActivityNumber > 10) {
            currentActivityNumber = 1;
        }

        parseArgument(intent);
        Intent webViewIntent = new Intent();
        // A service context has no task of its own, so Android requires FLAG_ACTIVITY_NEW_TASK to
        // start an activity from it and throws without it.
        webViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Must

        Bundle args = new Bundle();
        args.putString(EXTRAS_WEB_APP_URL, mUrl);
        args.putString(EXTRAS_WEB_APP_ICON_URL,mIconUrl);
        args.putString(EXTRAS_WEB_APP_NAME,mName);
        args.putString(EXTRAS_WEB_APP_ID,mId);
        args.putString(EXTRAS_WEB_APP_AUTHOR,mAuthor);
        webViewIntent.putExtras(args);


        /**
         * start different webviewActivity
         */
        if(appMap.containsKey(mName)){
            // A known name reuses its slot. Example: with a→1, b→2 and the counter at 3,
            // relaunching a sets the counter to 1, reopens WebViewActivity_One and leaves the
            // counter at 2.
            currentActivityNumber = appMap.get(mName);
        }else{
            // Skips slots already taken, wrapping 10 back to 1. Continuing the example, a new name
            // d starts at 2, steps past 2 (b) and 3 (if c holds it) and lands on 4. Once ten names
            // are recorded the loop is skipped, so the new name takes the current slot and shares
            // it with the name already mapped there.
            while (appMap.containsValue(currentActivityNumber) && appMap.size() < 10) {
                currentActivityNumber++;
                if (currentActivityNumber > 10) {
                    currentActivityNumber = 1;
                }
            }
        }

        // Each case records the slot for the name, starts the activity and advances the counter.
        // The counter is always 1 to 10 here, because map values and both wrapping steps keep it
        // in range.
        switch (currentActivityNumber) {
            case 1:
                webViewIntent.setClass(this, WebViewActivity_One.class);
                appMap.put(mName, 1);
                startActivity(webViewIntent);
                ++currentActivityNumber;
                LogUtil.i("activity1");
                break;

            case 2:
                webViewIntent.setClass(this, WebViewActivity_Two.class);
                appMap.put(mName, 2);
                startActivity(webViewIntent);
                ++currentActivityNumber;
                LogUtil.i("activity2");
                break;

            case 3:
                webViewIntent.setClass(this, WebViewActivity_Three.class);
                appMap.put(mName, 3);
                startActivity(webViewIntent);
                ++currentActivityNumber;
                LogUtil.i("activity3");
                break;

            case 4:
                webViewIntent.setClass(this, WebViewActivity_Four.class);
                appMap.put(mName, 4);
                startActivity(webViewIntent);
                ++currentActivityNumber;
                LogUtil.i("activity4");
                break;

            case 5:
                webViewIntent.setClass(this, WebViewActivity_Five.class);
                appMap.put(mName, 5);
                startActivity(webViewIntent);
                ++currentActivityNumber;
                LogUtil.i("activity5");
                break;

            case 6:
                webViewIntent.setClass(this, WebViewActivity_Six.class);
                appMap.put(mName, 6);
                startActivity(webViewIntent);
                ++currentActivityNumber;
                LogUtil.i("activity6");
                break;

            case 7:
                webViewIntent.setClass(this, WebViewActivity_Seven.class);
                appMap.put(mName, 7);
                startActivity(webViewIntent);
                ++currentActivityNumber;
                LogUtil.i("activity7");
                break;

            case 8:
                webViewIntent.setClass(this, WebViewActivity_Eight.class);
                appMap.put(mName, 8);
                startActivity(webViewIntent);
                ++currentActivityNumber;
                LogUtil.i("activity8");
                break;

            case 9:
                webViewIntent.setClass(this, WebViewActivity_Nine.class);
                appMap.put(mName, 9);
                startActivity(webViewIntent);
                ++currentActivityNumber;
                LogUtil.i("activity9");
                break;

            case 10:
                webViewIntent.setClass(this, WebViewActivity_Ten.class);
                appMap.put(mName, 10);
                startActivity(webViewIntent);
                ++currentActivityNumber;
                LogUtil.i("activity10");
                break;
        }

        // With START_NOT_STICKY a killed service is not recreated unless new start requests
        // arrive, and appMap's slot assignments are lost with the instance.
        return Service.START_NOT_STICKY;
    }

    /**
     * init appMap<String, int>
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before the first onStartCommand, so the map exists before any lookup and
        // lasts as long as this service instance.
        appMap = new HashMap<String, Integer>();
    }

    /**
     * Missing extras come back as null and are passed on to the activity as null.
     */
    private void parseArgument(Intent intent){
        mUrl = intent.getStringExtra(EXTRAS_WEB_APP_URL);
        mIconUrl = intent.getStringExtra(EXTRAS_WEB_APP_ICON_URL);
        mId = intent.getStringExtra(EXTRAS_WEB_APP_ID);
        mName = intent.getStringExtra(EXTRAS_WEB_APP_NAME);
        mAuthor = intent.getStringExtra(EXTRAS_WEB_APP_AUTHOR);
    }
}
