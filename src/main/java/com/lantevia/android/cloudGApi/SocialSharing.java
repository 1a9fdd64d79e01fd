/*
 * Exposes page-sharing calls to JavaScript running in a CustomXWalkView and relays the outcome
 * back into that page. shareCurrentPage opens a CustomShareDialog with the title and URL given at
 * construction. The three shareVia methods build ShareSDK parameters, attach a fresh
 * ShareCallBackListener and start the share directly. The listener's completion and error handlers
 * run on the UI thread and call, by name, the JavaScript functions stored by the most recent share
 * call. The context must be an Activity, since every move to the UI thread casts it.
 */
package com.lantevia.android.cloudGApi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.Gravity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lantevia.android.R;
import com.lantevia.android.widget.customDialogs.CustomShareDialog;
import com.lantevia.android.widget.customXWalkView.CustomXWalkView;

import java.util.HashMap;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

// 这里只对其中的weibo，wechat，timeLine进行了集成

public class SocialSharing {
    /**
     * Cast to Activity wherever work must move to the UI thread, so a context that is not an
     * Activity fails with ClassCastException.
     */
    private Context mContext = null;
    private String title = null;
    private String url = null;
    private CustomXWalkView shareView = null;
    /**
     * These hold the names of global JavaScript functions. Each shareVia call overwrites both, so
     * the most recent call decides which functions any pending listener invokes.
     */
    private String successCallback = null;
    private String errorCallback = null;

    public SocialSharing(Context context, CustomXWalkView customXWalkView, String pageTitle, String productUrl) {
        url = productUrl;
        title = pageTitle;
        mContext = context;
        shareView = customXWalkView;
    }

    @JavascriptInterface
    public void shareCurrentPage() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomShareDialog customShareDialog = new CustomShareDialog(mContext, R.style.customShareDialog, 0);
                // Uses the title and URL fixed at construction, not anything passed from
                // JavaScript.
                customShareDialog.setShareInfo(title, url);
                customShareDialog.getWindow().setGravity(Gravity.CENTER);
                customShareDialog.show();
            }
        });
    }

    @JavascriptInterface
    public void shareViaWeibo(String title, String content, String url, String successCallback, String errorCallback) {
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText(content + url);

        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);

        ShareCallBackListener shareCallBackListener= new SocialSharing.ShareCallBackListener();

        // A new listener is made for each share. It reads the callback fields when the result
        // arrives, not when the share was started.
        weibo.setPlatformActionListener(shareCallBackListener);

        // 执行分享
        weibo.share(sp);
    }

    @JavascriptInterface
    public void shareViaWeChat(String title, String content, String url, String successCallback, String errorCallback) {
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        Wechat.ShareParams sp = new Wechat.ShareParams();

        sp.setTitle(title);
        sp.setText(content + url);
        sp.setUrl(url);
        // Asks for a web-page share, so the title and url are sent along with the text.
        sp.setShareType(Platform.SHARE_WEBPAGE);

        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        ShareCallBackListener shareCallBackListener= new SocialSharing.ShareCallBackListener();
        weChat.setPlatformActionListener(shareCallBackListener);
        // 执行分享
        weChat.share(sp);
    }

    @JavascriptInterface
    public void shareViaWeChatTimeLine(String title, String content, String url, String successCallback, String errorCallback) {
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        // Takes the same parameters as shareViaWeChat but sends them through the WechatMoments
        // platform instead of Wechat.
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();

        sp.setTitle(title);
        sp.setText(content + url);
        sp.setUrl(url);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        Platform weChatTimeLine = ShareSDK.getPlatform(WechatMoments.NAME);
        ShareCallBackListener shareCallBackListener= new SocialSharing.ShareCallBackListener();
        weChatTimeLine.setPlatformActionListener(shareCallBackListener);

        // 执行分享
        weChatTimeLine.share(sp);
    }

    /**
     * Receives ShareSDK results. Both handlers post to the UI thread before calling
     * evaluateJavascript on the view.
     */
    private class ShareCallBackListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Calls the success function with no arguments. For example, successCallback
                    // "onShared" yields "window.onShared()".
                    shareView.evaluateJavascript("window." + successCallback + "()", null);
                }
            });
        }

        @Override
        public void onError(Platform platform, int i, final Throwable throwable) {
            // The throwable is turned into a string before the move to the UI thread.
            // JSONObject.quote then escapes it into a JavaScript string literal, so quotes inside
            // the message cannot break the script.
            final String err = throwable.toString();
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Builds an object whose message field holds the quoted error text and passes
                    // it to the error function as window.<errorCallback>(err).
                    shareView.evaluateJavascript("var err = {};err.message = " + JSONObject.quote(err) + ";window." + errorCallback + "(err);", null);
                }
            });

        }

        /**
         * Cancellation calls neither JavaScript function, so the page gets no reply when the user
         * backs out.
         */
        @Override
        public void onCancel(Platform platform, int i) {
        }
    }

    /**
     * Finds the current process name by matching its pid against the running app processes, and
     * returns null when none matches.
     */
    String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

}
