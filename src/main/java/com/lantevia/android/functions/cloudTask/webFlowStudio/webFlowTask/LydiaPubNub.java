/*
 * Keeps one process-wide push connection, held entirely in static state. subscribeContent resolves
 * a user id with initUserId and subscribes to the channel named by that id. mPubNubContentCallback
 * then forwards each message to mWebActionListener on the main thread. Error and disconnect events
 * set a persisted "errorCallback" flag, reconnects clear it, and checkPubNub later uses the flag
 * to force a disconnect and resubscribe. initUserId is what sets mContext, so it has to run before
 * checkPubNub or any callback touches preferences.
 */
package com.lantevia.android.functions.cloudTask.webFlowStudio.webFlowTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.AVUser;
import com.lantevia.android.R;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.cloudTask.webFlowAction.webAction.WebAction;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.UUIDHelper;
import com.lantevia.android.utils.Utils;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;

import java.util.Date;

import org.json.JSONException;

public class LydiaPubNub {

    private static Context mContext;

    public static WebAction.WebActionListener mWebActionListener;

    private static PubNubConnectStatusListener mPubNubStatusListener;
    private static PubNubConnectStatusPamAuditListener mPubNubConnectStatusPamAuditListener;

    /**
     * The last constructor argument turns on TLS when the configured server uses https, so the
     * push connection follows the server's scheme.
     */
    public static Pubnub mPubNub = new Pubnub("YOUR_PUBNUB_PUBLISH_KEY",
            "YOUR_PUBNUB_SUBSCRIBE_KEY",
            "YOUR_PUBNUB_SECRET_KEY", "", VersionConfiguration.HOST.startsWith("https://"));

    static {
        // The push server is found through the app's server setting (VersionConfiguration.HOST);
        // the library builds its address as scheme + "://" + origin + "." + domain, using https
        // when the server setting does.
        String address = VersionConfiguration.HOST.replaceFirst("^https?://", "") + "cloudtask/pubnub";
        mPubNub.setCacheBusting(false);
        mPubNub.setOrigin(address.substring(0, address.indexOf('.')));
        mPubNub.setDomain(address.substring(address.indexOf('.') + 1));
    }

    /**
     * PubNub calls back on its own thread; the task goes on on the main thread.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static String mUserId = "";

    /**
     * The id is chosen in this order: the signed-in AVUser's object id, then an id saved in
     * preferences, then a new one. A new id is the current time in milliseconds followed by a
     * UUID, saved synchronously with commit, so an anonymous user keeps the same channel across
     * restarts.
     */
    public static void initUserId(Context context) {
        // Only the application context is kept, so the static field does not hold an activity, and
        // the first caller's context is the one used.
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        SharedPreferences sp = mContext.getSharedPreferences("unregisterUserId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mContext.getSharedPreferences("unregisterUserId", Context.MODE_PRIVATE).edit();
        if (AVUser.getCurrentUser() != null) {
            mUserId = AVUser.getCurrentUser().getObjectId();
        } else if (sp.getString("unregisterUserId", null) == null) {
            mUserId = new Date().getTime() + UUIDHelper.getUUID();
            editor.putString("unregisterUserId", mUserId);
            editor.commit();
        } else {
            mUserId = sp.getString("unregisterUserId", null);
        }
    }

    /**
     * If an error or disconnect was recorded, even in an earlier process since the flag lives in
     * preferences, it resubscribes, clears the flag and then blocks the calling thread for 500 ms.
     * Otherwise it returns at once.
     */
    public static void checkPubNub() {
        LogUtil.e("check punub");
        SharedPreferences sp = mContext.getSharedPreferences("pubnub", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mContext.getSharedPreferences("pubnub", Context.MODE_PRIVATE).edit();
        boolean isCheck = sp.getBoolean("errorCallback", false);
        if (isCheck) {
            LogUtil.e("disconnect resubscribe punub");
            mPubNub.disconnectAndResubscribe();
            editor.putBoolean("errorCallback", false);
            editor.commit();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static void subscribeContent(Context context) {
        initUserId(context);
        try {
            mPubNub.subscribe(mUserId, mPubNubContentCallback);
        } catch (PubnubException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks arrive on the library's thread, and each listener call is posted to mMainHandler.
     * With a null listener an event is only logged, and for connection events also recorded in the
     * flag.
     */
    public static Callback mPubNubContentCallback = new Callback() {

        @Override
        public void successCallback(String channel, Object message) {
            super.successCallback(channel, message);
            LogUtil.e("channel:" + channel);
            LogUtil.e("message :" + message);
            if (mWebActionListener != null) {
                // The message becomes text here, before posting, so the main-thread runnable
                // carries only a String.
                final String text = message.toString();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mWebActionListener.onSuccess(text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void errorCallback(String channel, PubnubError error) {
            super.errorCallback(channel, error);
            LogUtil.e("channel:" + channel);
            LogUtil.e("error: " + error.getErrorString());

            SharedPreferences.Editor editor = mContext.getSharedPreferences("pubnub", Context.MODE_PRIVATE).edit();
            editor.putBoolean("errorCallback", true);
            editor.commit();
        }

        @Override
        public void reconnectCallback(String channel, Object message) {
            super.reconnectCallback(channel, message);
            LogUtil.e("channel:" + channel);
            LogUtil.e("reconnect message :" + message.toString());

            // A reconnect clears the flag, so checkPubNub will not force another resubscribe, but
            // the listener is still told the task failed.
            SharedPreferences.Editor editor = mContext.getSharedPreferences("pubnub", Context.MODE_PRIVATE).edit();
            editor.putBoolean("errorCallback", false);
            editor.commit();

            if (mWebActionListener != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mWebActionListener.onFailure("重新链接云服务器中，请重新开始云任务");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void disconnectCallback(String channel, Object message) {
            super.disconnectCallback(channel, message);
            LogUtil.e("channel:" + channel);
            LogUtil.e("disconnect message :" + message.toString());

            // A disconnect sets the same flag as errorCallback, so the next checkPubNub call
            // resubscribes.
            SharedPreferences.Editor editor = mContext.getSharedPreferences("pubnub", Context.MODE_PRIVATE).edit();
            editor.putBoolean("errorCallback", true);
            editor.commit();

            if (mWebActionListener != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mWebActionListener.onFailure(Utils.getStringById(R.string.connect_fail_to_server));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void connectCallback(String channel, Object message) {
            super.connectCallback(channel, message);
            LogUtil.e("channel:" + channel);
            LogUtil.e("connect message :" + message.toString());
        }

    };

    public static Callback mPubNubConnectStatusCallback;

    /**
     * Although it is an instance method, it sets the static listener, so every instance and the
     * shared callback use the latest one set.
     */
    public void setWebListener(WebAction.WebActionListener listener) {
        this.mWebActionListener = listener;
    }

    public interface PubNubConnectStatusListener {
        void onReconnect();
        void onDisConnect(Object err);
        void onConnect();
    }

    public interface PubNubConnectStatusPamAuditListener {
        void onReconnect();
        void onDisConnect(Object err);
        void onConnect();
    }
}
