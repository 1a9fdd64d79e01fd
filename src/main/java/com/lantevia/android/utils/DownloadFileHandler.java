/*
 * Runs one HTTP download per handler into the public Download directory and mirrors its progress
 * in a notification. startDownload assigns the next id and posts an ongoing notification. It then
 * records the handler in a static map under that id and issues an async GET with the page's
 * cookies. A handler counts as running only while it is the map entry for its id, and
 * finishDownload removes it, so only the first of success, failure or cancel writes the final
 * text. A system-created instance reached through the notification's PendingIntent looks the
 * handler up in the same map to offer cancellation.
 */
package com.lantevia.android.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.SparseArray;
import android.webkit.CookieManager;
import android.widget.RemoteViews;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.R;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;

import java.io.File;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * Downloads a file a page offers into the external Download folder under a progress notification
 * (layout notification_download). Tapping the notification while the download runs asks whether
 * to cancel it; as a receiver this class takes that tap (CANCEL_ACTION) for the download it names.
 * Both engines keep their cookies in the system CookieManager, so the page's cookies go with the
 * request whatever the web view type.
 */
public class DownloadFileHandler extends BroadcastReceiver {

    public static final String CANCEL_ACTION = "com.lantevia.android.action.download_cancel";
    private static final String EXTRA_DOWNLOAD_ID = "download_id";
    private static final String CHANNEL_ID = "download";

    // 正在进行的下载，键为通知id；通知id从1开始，0留给Chromium内核的下载
    private static final SparseArray<DownloadFileHandler> mRunningDownloads = new SparseArray<DownloadFileHandler>();
    /**
     * The pre-increment in startDownload makes the first id 1; being static, ids keep growing
     * across handlers for the life of the process.
     */
    private static int mLastDownloadId = 0;

    private String mUrl;
    private String mFileName;
    private Activity mActivity;
    private int mDownloadId;
    private File mFile;
    private RequestHandle mRequestHandle;
    private NotificationManager mManager;
    private RemoteViews mRemoteViews;
    private Notification.Builder mBuilder;
    /**
     * The last percent written to the notification, so callbacks that land on the same whole
     * percent skip re-posting; -1 ensures the first computed value is posted.
     */
    private int mLastPercent = -1;

    /**
     * The system builds the receiver for the cancel broadcast through this no-argument
     * constructor; such an instance owns no download and only runs onReceive.
     */
    public DownloadFileHandler() {
    }

    public DownloadFileHandler(String url, String fileName, Activity activity, int webViewType) {
        this.mUrl = url;
        this.mFileName = fileName;
        this.mActivity = activity;
    }

    public void startDownload() {
        mDownloadId = ++mLastDownloadId;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mFile = new File(dir, mFileName);

        mManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        mRemoteViews = new RemoteViews(mActivity.getPackageName(), R.layout.notification_download);
        mRemoteViews.setTextViewText(R.id.file_name, mFileName);
        mRemoteViews.setTextViewText(R.id.download_text, "0%");
        mRemoteViews.setProgressBar(R.id.download_progress, 100, 0, false);

        Intent intentCancel = new Intent(mActivity, DownloadFileHandler.class);
        intentCancel.setAction(CANCEL_ACTION);
        intentCancel.putExtra(EXTRA_DOWNLOAD_ID, mDownloadId);
        // The download id is also the request code, so each download gets its own PendingIntent.
        // Extras do not tell PendingIntents apart, so with one shared code FLAG_UPDATE_CURRENT
        // would rewrite every earlier notification's intent to the latest id.
        PendingIntent cancelIntent = PendingIntent.getBroadcast(mActivity, mDownloadId, intentCancel,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Channels exist from API 26; creating the same channel id again does not add a second
        // channel, so every download shares one.
        if (Build.VERSION.SDK_INT >= 26) {
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    Utils.getStringById(R.string.dialog_download_tip), NotificationManager.IMPORTANCE_LOW));
            mBuilder = new Notification.Builder(mActivity, CHANNEL_ID);
        } else {
            mBuilder = new Notification.Builder(mActivity);
        }
        // Ongoing keeps the notification from being swiped away while the download runs;
        // finishDownload lifts that.
        mBuilder.setSmallIcon(R.drawable.ic_get_app_white)
                .setContent(mRemoteViews)
                .setContentIntent(cancelIntent)
                .setOngoing(true);
        mManager.notify(mDownloadId, mBuilder.build());
        // Registered before the request starts, so progress and finish callbacks see this handler
        // as running.
        mRunningDownloads.put(mDownloadId, this);

        Header[] headers = null;
        // getCookie returns null when the URL has no cookies, and then no headers are sent at all.
        String cookie = CookieManager.getInstance().getCookie(mUrl);
        if (cookie != null) {
            headers = new Header[]{new BasicHeader("Cookie", cookie)};
        }
        mRequestHandle = LanteViaRestClient.asyncHttpClient.get(mActivity, mUrl, headers, null,
                new FileAsyncHttpResponseHandler(mFile) {
                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // The map check stops updates once the download is finished or cancelled,
                        // and a non-positive totalSize skips the division. Example: 512 of 2048
                        // bytes gives 512 * 100 / 2048 = 25. Multiplying first, in long, keeps
                        // small fractions from truncating to 0.
                        if (totalSize > 0 && mRunningDownloads.get(mDownloadId) == DownloadFileHandler.this) {
                            int percent = (int) (bytesWritten * 100 / totalSize);
                            if (percent != mLastPercent) {
                                mLastPercent = percent;
                                mRemoteViews.setProgressBar(R.id.download_progress, 100, percent, false);
                                mRemoteViews.setTextViewText(R.id.download_text, percent + "%");
                                mManager.notify(mDownloadId, mBuilder.build());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        // If the download was already cancelled, finishDownload returns early and
                        // this full bar is never shown.
                        mRemoteViews.setProgressBar(R.id.download_progress, 100, 100, false);
                        finishDownload(R.string.download_complete);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        mFile.delete();
                        finishDownload(R.string.download_fail);
                    }

                    @Override
                    public void onCancel() {
                        // Runs when the request is cancelled and removes the partial file, as
                        // cancelDownload also does.
                        mFile.delete();
                    }
                });
    }

    /**
     * Cancels the request, removes the partial file and shows the cancel in the notification.
     */
    public void cancelDownload() {
        if (mRequestHandle != null) {
            mRequestHandle.cancel(true);
        }
        // finishDownload runs at once instead of waiting for onCancel, so the notification shows
        // the cancel text immediately.
        mFile.delete();
        finishDownload(R.string.download_cancel);
    }

    private void finishDownload(int textId) {
        // 已取消的下载不再改写通知
        if (mRunningDownloads.get(mDownloadId) != this) {
            return;
        }
        // Removing the entry is what makes the check above work: later callbacks for this id, such
        // as a failure after a cancel, find no entry and return.
        mRunningDownloads.remove(mDownloadId);
        mRemoteViews.setTextViewText(R.id.download_text, Utils.getStringById(textId));
        // 结束后通知可被用户清除，点击时移除
        mBuilder.setOngoing(false).setAutoCancel(true);
        mManager.notify(mDownloadId, mBuilder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!CANCEL_ACTION.equals(intent.getAction())) {
            return;
        }
        // A missing extra reads as 0, which never matches, since ids start at 1. An id already
        // removed because the download ended, or a map emptied by a restarted process, also
        // returns here with no dialog.
        final DownloadFileHandler downloadFileHandler = mRunningDownloads.get(intent.getIntExtra(EXTRA_DOWNLOAD_ID, 0));
        if (downloadFileHandler == null) {
            return;
        }
        Activity currentActivity = LanteViaApplication.getApplication().getCurrentActivity();
        // 没有界面在前台时无法询问，直接取消
        if (currentActivity == null) {
            downloadFileHandler.cancelDownload();
            return;
        }
        // The positive button cancels and closes the dialog; the negative one only closes it, and
        // the download continues.
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(currentActivity, R.style.customShareDialog, false,
                Utils.getStringById(R.string.dialog_warning), Utils.getStringById(R.string.confirm_cancel_download));
        customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.cancel_download));
        customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.continue_download));
        customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
            @Override
            public void onClick() {
                // Cancels the handler taken from the map, not this receiver instance, which owns
                // no request.
                downloadFileHandler.cancelDownload();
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
