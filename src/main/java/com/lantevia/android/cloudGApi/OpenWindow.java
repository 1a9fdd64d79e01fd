/*
 * Exposes two JavaScript calls that open a URL either inside the embedded XWalk view or outside
 * it, through an ACTION_VIEW intent.
 */
package com.lantevia.android.cloudGApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lantevia.android.widget.customXWalkView.CustomXWalkView;

import org.xwalk.core.JavascriptInterface;

/**
 * Class: OpenWindow.  
 * Function: interface class for CloudG api 
 * Api implemented: OpenWindowInCloudG, OpenWindowOutCloudG
 */
public class OpenWindow {
    private Context mContext;
    private CustomXWalkView customXWalkView = null;
    
    public OpenWindow(Context context, CustomXWalkView customXWalkView) {
        super();
        this.mContext = context;
        this.customXWalkView = customXWalkView;
    }
    
    /**
     * loadUrl has to run on the UI thread, so the call is posted there from the bridge thread.
     */
    @JavascriptInterface
    public void OpenWindowInCloudG(final String url) {
        Log.i("aaaaaa", "openwindowin");
        
        //客户端打开新页面
        ((Activity)mContext).runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                customXWalkView.loadUrl(url);   
                
            }
        });
    }
    
  //浏览器打开
    @JavascriptInterface
    public void OpenWindowOutCloudG(final String url) {
        Log.i("aaaaaa", "openwindowout");
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }
    
}
