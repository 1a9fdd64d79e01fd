/*
 * Exposes sharing actions to JavaScript running in a CloudBoxWebView. One action opens a share
 * dialog for the title and URL given at construction. The others hand a message to ShareSDK for
 * Sina Weibo, WeChat or WeChat Moments. Each platform call stores the page's success and error
 * callback names in shared fields before sharing, and the inner listener reads them back when
 * ShareSDK reports a result. A second share started before the first one finishes therefore
 * replaces the callbacks that the first result will call.
 */
package com.lantevia.android.cloudGApiXWalk;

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
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.customDialogs.CustomShareDialog;

import java.util.HashMap;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class SocialSharing {

    /**
     * This is cast to Activity for every runOnUiThread call, so it must be an Activity.
     */
    private Context mContext = null;
    private String title = null;
    private String url = null;
    private CloudBoxWebView shareView = null;
    /**
     * These hold the most recent callback names passed from JavaScript. Every share call
     * overwrites them, and ShareCallBackListener reads them only when a result arrives.
     */
    private String successCallback = null;
    private String errorCallback = null;

    public SocialSharing(Context mContext, CloudBoxWebView cloudBoxWebView, String title, String url) {
        this.mContext = mContext;
        this.title = title;
        this.url = url;
        this.shareView = cloudBoxWebView;
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void shareCurrentPage() {
        // 对话框须在主线程创建，而网页调用来自JS桥线程
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareCurrentPageOnUiThread();
            }
        });
    }

    private void shareCurrentPageOnUiThread() {
        // The dialog always shares the title and url fixed in the constructor, not values supplied
        // by the calling page.
        CustomShareDialog customShareDialog = new CustomShareDialog(mContext, R.style.customShareDialog, 0);
        customShareDialog.setShareInfo(title, url);
        customShareDialog.getWindow().setGravity(Gravity.CENTER);
        customShareDialog.show();
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void shareViaWeibo(String sSubject, String message, String shareURL,
                              String successCallback, String errorCallback) {
        // The names are stored before share() so that the listener can find them even if ShareSDK
        // reports back at once.
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;

        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        // Message and URL are joined with no separator, so the page must add a space to the
        // message if it wants one. The subject is not sent to Weibo.
        sp.setText(message + shareURL);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        // A fresh listener is attached on each call, but every listener reads the same shared
        // callback fields rather than a copy taken at this call.
        weibo.setPlatformActionListener(new ShareCallBackListener());
        weibo.share(sp);
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void shareViaWeChat(String sSubject, String message, String shareURL,
                               String successCallback, String errorCallback) {
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;

        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(sSubject);
        sp.setText(message + shareURL);
        sp.setUrl(shareURL);
        sp.setShareType(4);
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        weChat.setPlatformActionListener(new ShareCallBackListener());
        weChat.share(sp);
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void shareViaWeChatTimeLine(String sSubject, String message,
                                       String shareURL, String successCallback, String errorCallback) {

        this.successCallback = successCallback;
        this.errorCallback = errorCallback;

        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setTitle(sSubject);
        sp.setText(message + shareURL);
        sp.setUrl(shareURL);
        sp.setShareType(4);
        Platform weChatTimeLine = ShareSDK.getPlatform(WechatMoments.NAME);
        weChatTimeLine.setPlatformActionListener(new ShareCallBackListener());
        weChatTimeLine.share(sp);
    }

    /**
     * Results arrive from ShareSDK off the UI thread, so each handler posts its script to the UI
     * thread before touching the web view. onCancel does nothing, so the page gets no callback
     * when the user cancels.
     */
    private class ShareCallBackListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The success callback is invoked with no arguments. For example,
                    // "app.onShared" becomes window["app"]["onShared"]().
                    shareView.evaluateJavascript(callbackReference(successCallback) + "()", null);
                }
            });
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // The error text is computed here on the SDK thread and captured as final for the
            // Runnable.
            final String err = throwable.toString();
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // JSONObject.quote turns the error text into a JavaScript string literal, so
                    // quotes or newlines in it cannot break the script. The page receives an
                    // object whose only field is message.
                    shareView.evaluateJavascript("var err = {};err.message = " + JSONObject.quote(err) + ";" + callbackReference(errorCallback) + "(err);", null);
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int i) {
        }
    }

    /**
     * Splits the dotted name and quotes each segment as a property lookup on window, so "a.b"
     * gives window["a"]["b"]. The page can only reach a function by name this way and cannot
     * inject code. A null name becomes "null" through String.valueOf, giving window["null"].
     */
    private static String callbackReference(String callback) {
        StringBuilder ref = new StringBuilder("window");
        for (String part : String.valueOf(callback).split("\\.")) {
            ref.append('[').append(JSONObject.quote(part)).append(']');
        }
        return ref.toString();
    }

    /**
     * Scans the running app processes for this process's pid and returns its name, or null if the
     * pid is not listed. This method is not annotated, so page JavaScript cannot call it.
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
