/*
 * Provides a launch view for a MineApp whose content is a JavaScript bundle. loadApp looks for the
 * bundle in the app's private files directory; when it is absent, loadApp downloads it from the
 * MineApp URL, saves it there and passes its path to startLoad. setMineApp must be called before
 * loadApp, because a null MineApp makes loadApp return at once. The navigation, capture and
 * lifecycle methods keep no state and report no history to move back or forward through.
 */
package com.lantevia.android.widget.reactNative;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lantevia.android.functions.mainPage.views.LaunchView;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.LanteViaRestClient;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ReactNativeView implements LaunchView {
    Context mContext;
    MineApp mMineApp;

    public ReactNativeView(Context context) {
        mContext = context;
    }

    @Override
    public int getType() {
        return REACT_NATIVE_VIEW;
    }

    @Override
    public void setMineApp(MineApp mineApp) {
        mMineApp = mineApp;
    }

    @Override
    public MineApp getMineApp() {
        return mMineApp;
    }

    public void loadApp() {
        if (mMineApp != null) {

            String reactNativeDirectory = mContext.getFilesDir().getAbsolutePath();

            // The path must match the file onSuccess writes: openFileOutput puts files in
            // getFilesDir(), so module name "news" gives <filesDir>/news.js in both places.
            final String bundleJsPath = reactNativeDirectory + "/" + mMineApp.getModule_name() + ".js";
            Log.i("aaaaaa", "budelJsPath:" + bundleJsPath);

            File file = new File(bundleJsPath);
            // A bundle saved by an earlier call is reused, and no request is made.
            if (file.exists()) {
                startLoad(bundleJsPath);
            } else {
                String url = mMineApp.getUrl();
                // The prefix test admits both http and https URLs; any other value leaves the view
                // without a bundle, and no request is sent.
                if (url.startsWith("http")) {
                    LanteViaRestClient.baseGet(url, null, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            Log.i("aaaaaa", "load bundle js success");
                            try {

                                // MODE_PRIVATE replaces any existing file with this name, so the
                                // whole response body becomes the bundle.
                                FileOutputStream out = mContext.openFileOutput(mMineApp.getModule_name() + ".js", Context.MODE_PRIVATE);
                                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out);
                                bufferedOutputStream.write(responseBody);
                                bufferedOutputStream.flush();
                                bufferedOutputStream.close();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.i("aaaaaa", "start load jsjsjsjsbundle");
                            startLoad(bundleJsPath);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        }
                    });
                }


            }
        }
    }

    /**
     * Returning false here and in canGoBack, onBackPressed and canForward tells callers that this
     * view does not consume the key and has no history to move through.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean canForward() {
        return false;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void goBack() {

    }

    @Override
    public void goForward() {

    }

    @Override
    public void goHome() {

    }

    @Override
    public void changeUAToDesktop(boolean isDesktop) {
        Log.e("aaaaaa", "react native change ua");
    }

    @Override
    public Bitmap captureImage() {
        return null;
    }

    @Override
    public String getThemeColor() {
        return "";
    }

    @Override
    public void onDestroy() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    private void startLoad(String bundleJsPath) {
    }
}
