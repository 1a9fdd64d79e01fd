/*
 * Implements a JavaScript bridge that lets a web page in a CloudBoxWebView vibrate the device, ask
 * for notification permission, show in-app banner notifications and hide the last banner. The
 * permission lives in the field notificationPermission and in a SharedPreferences file named after
 * the app, so it is restored when the object is built. Bridge calls arrive off the main thread, so
 * dialogs and banners are moved onto the UI thread with runOnUiThread. Each shown notification is
 * first stored as a greendao Notification record through DBService, then displayed as a
 * NiftyNotificationView. Permission results go back to the page as script that sets
 * Notification.permission and, on request, calls a page callback.
 */
package com.lantevia.android.cloudGapiSysWebView;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.Gravity;
import android.webkit.JavascriptInterface;

import com.gitonway.lee.niftynotification.lib.Configuration;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.gitonway.lee.niftynotification.lib.NiftyNotificationView;
import com.lantevia.android.R;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;

import java.util.Date;
import java.util.Random;

/**
 *  客户端提供给网页 "Notification" api接口的实现
 */

public class Notification {
    /**
     * Must be an Activity, because every bridge method casts it to Activity to reach the system
     * services and runOnUiThread.
     */
    private Context mContext;
    private CloudBoxWebView mCloudBoxWebView;
    /**
     * Cached copy of the "notification" preference; it is read and written on the UI thread, and
     * closeNotification reads it from the bridge thread.
     */
    private Boolean notificationPermission = false;
    private String appName = null;
    private String appUrl = null;
    private String appIconUrl = null;
    /**
     * This field and the three below hold only the most recent notification's values; each
     * showNotification call overwrites them before the database insert.
     */
    private String notificationTitle = null;
    private String notification_icon_url = null;
    private String notification_id = null;
    private long notification_timeStamp = 0;
    private DBService mDBService = null;
    /**
     * Last banner built; closeNotification can hide only this one.
     */
    private NiftyNotificationView niftyNotificationView = null;
    private SharedPreferences sharedPreferences = null;
    private SharedPreferences.Editor editor = null;

    /**
     * appName must be non-null, or the contains check throws.
     */
    public Notification(Context context, CloudBoxWebView cloudBoxWebView,String appName,String appUrl,String appIconUrl) {
        mContext = context;
        mCloudBoxWebView = cloudBoxWebView;
        this.appName = appName;
        this.appUrl = appUrl;
        this.appIconUrl = appIconUrl;

        mDBService = DBService.getInstance(mContext);

        // Only the local parameter is shortened, so the field keeps the full name for dialogs and
        // records while the preferences file uses the last segment, e.g. "apps/Mail" gives the
        // file "Mail".
        if (appName.contains("/")) {
            String[] strings = appName.split("/");
            appName = strings[strings.length - 1];
        }
        sharedPreferences = mContext.getSharedPreferences(appName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Missing key defaults to false, so a new app starts without permission.
        notificationPermission = sharedPreferences.getBoolean("notification", false);
    }

    //网页vibrate()调用
    @JavascriptInterface
    public void vibrate(int millisecond) {//震动
        Vibrator vib = (Vibrator) ((Activity) mContext).getSystemService(Context.VIBRATOR_SERVICE);
        // Zero means no duration was given, so 500 ms is used; any other value is passed straight
        // to Vibrator.
        if(millisecond == 0){//预设震动时间为500ms
            vib.vibrate(500);//毫秒
        }else {
            vib.vibrate(millisecond);//毫秒
        }
    }

    //网页requestNotificationPermission()调用
    @JavascriptInterface
    public void requestNotificationPermission(final String callback) {
        // The callback name is put into script text, so only a plain (dotted) name is taken.
        if (!isCallbackName(callback)) {
            // A rejected name returns without a dialog or any reply to the page.
            return;
        }
        // 对话框须在主线程创建，而网页调用来自JS桥线程
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestNotificationPermissionOnUiThread(callback);
            }
        });
    }

    /**
     * If permission is already held, the callback gets 'granted' without a dialog; otherwise the
     * user's choice is saved and reported.
     */
    private void requestNotificationPermissionOnUiThread(final String callback) {
        LogUtil.i("requestPermission");
        if (!notificationPermission) {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, false,
                    appName, Utils.getStringById(R.string.dialog_wants_notification));
            customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.admit));
            customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.refuse));
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    // commit writes to disk synchronously, so a later instance with the same
                    // preferences name reads this choice back.
                    notificationPermission = true;
                    editor.putBoolean("notification", notificationPermission);
                    editor.commit();
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For callback "app.onPerm" the script is "Notification.permission =
                            // 'granted';app.onPerm('granted');".
                            mCloudBoxWebView.evaluateJavascript("Notification.permission = 'granted';"+callback+"('granted');", null);
                        }
                    });
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.setNegativeOnClickListener(new CustomAlertDialog.NegativeOnClickListener() {
                @Override
                public void onClick() {
                    notificationPermission = false;
                    editor.putBoolean("notification", notificationPermission);
                    editor.commit();
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCloudBoxWebView.evaluateJavascript("Notification.permission = 'denied';"+callback+"('denied');", null);
                        }
                    });
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.show();
        } else {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same script as the dialog's grant path, so the page sees one reply format
                    // either way.
                    mCloudBoxWebView.evaluateJavascript("Notification.permission = 'granted';"+callback+"('granted');", null);
                }
            });
        }
    }

    //网页showNotification()调用
    @JavascriptInterface
    public void showNotification(final String title, final String body, final String icon_url) {
        // 对话框须在主线程创建，而网页调用来自JS桥线程
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNotificationOnUiThread(title, body, icon_url);
            }
        });
    }

    /**
     * Without permission, this asks for it instead, and this call's notification is neither stored
     * nor shown even if the user grants; the page must call again.
     */
    private void showNotificationOnUiThread(final String title, final String body, final String icon_url) {
        LogUtil.i("Notication:   " + "title:" + title + "body:" + body + "icon_url:" + icon_url);
        if (notificationPermission) {
            notificationTitle = title;
            // Only null falls back to the app icon; an empty string is kept as given.
            if (icon_url == null) {
                notification_icon_url = appIconUrl;
            } else {
                notification_icon_url = icon_url;
            }
            // 24 characters from a 62-character alphabet serve as the record id.
            notification_id = RandomString(24);
            notification_timeStamp = new Date().getTime();

            //保存通知记录到数据库
            com.lantevia.android.greendao.Notification notification = new com.lantevia.android.greendao.Notification(notification_id,
                    notificationTitle,
                    notification_icon_url,
                    appName,
                    appUrl,
                    notification_timeStamp);
            // The record is saved before the banner is built, so it stays in the database even if
            // display fails.
            mDBService.insertNotification(notification);


            // The banner animates for 700 ms and stays for 2000 ms, with two centred text lines.
            final Configuration cfg = new Configuration.Builder()
                    .setAnimDuration(700)
                    .setDispalyDuration(2000)
                    .setBackgroundColor("#bdc3c7")
                    .setTextPadding(5)
                    .setViewHeight(200)
                    .setTextLines(2)
                    .setTextGravity(Gravity.CENTER)
                    .build();
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Three lines, for example "Hi\nNew mail\nMail", fit the two-line text setting
                    // only if the banner wraps or clips.
                    String message = title + "\n" + body + "\n" + appName;
                    // The banner attaches to the view with id content_frame, which the Activity's
                    // layout has to contain.
                    niftyNotificationView = NiftyNotificationView.build((Activity) mContext, message,
                            Effects.flip, R.id.content_frame, cfg);
                    niftyNotificationView.show();
                }
            });

        }else {

            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, false,
                    appName, Utils.getStringById(R.string.dialog_wants_notification));
            customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.admit));
            customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.refuse));
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    notificationPermission = true;
                    editor.putBoolean("notification", notificationPermission);
                    editor.commit();
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // In this path only the page's permission property changes; no
                            // callback is named here.
                            mCloudBoxWebView.evaluateJavascript("Notification.permission = 'granted';",null);
                        }
                    });
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.setNegativeOnClickListener(new CustomAlertDialog.NegativeOnClickListener() {
                @Override
                public void onClick() {
                    notificationPermission = false;
                    editor.putBoolean("notification", notificationPermission);
                    editor.commit();
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCloudBoxWebView.evaluateJavascript("Notification.permission = 'denied';",null);
                        }
                    });
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.show();
        }
    }

    //网页closeNotification()调用
    @JavascriptInterface
    public void closeNotification() {
        // Does nothing without permission or before any banner exists.
        if (notificationPermission && niftyNotificationView != null) {
            // Taking a local copy makes the runnable hide the banner that was current when the
            // page called, even if a later showNotification replaces the field first.
            final NiftyNotificationView shownView = niftyNotificationView;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shownView.hide();
                }
            });
        }

    }

    /**
     * Accepts a JavaScript identifier or a dotted path of identifiers, e.g. "app.onPerm" or "$cb";
     * "1cb", "a..b" and "cb()" are rejected, as is null.
     */
    private static boolean isCallbackName(String callback) {
        return callback != null && callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    //生成指定长度的随机字符串，用作通知id
    private static String RandomString(int length) {   //length表示生成字符串的长度
        // Each character is drawn uniformly from these 62 letters and digits.
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // A new unseeded Random per call, so ids are not repeatable between calls.
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }


}
