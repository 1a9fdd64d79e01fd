/*
 * Warns the user when the primary CPU ABI mentions x86. If they accept, it asks DownloadManager to
 * fetch an x86 APK into the public Downloads folder and registers a DownLoadCompleted receiver for
 * ACTION_DOWNLOAD_COMPLETE. The receiver and context are kept in static fields so that
 * unregisterReceiver can later remove the receiver from the same context.
 */
package com.lantevia.android.functions.detectx86;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.lantevia.android.R;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;

public class CheckCPUInfo {
    /**
     * Stays null until the user accepts the dialog, so unregisterReceiver does nothing before
     * then. The reference is not cleared after unregistering.
     */
    private static DownLoadCompleted mDownLoadCompleted = null;
    /**
     * Context from the latest checkCPUInfo call. It is used for both registering and
     * unregistering, so both calls go through the same object.
     */
    private static Context mContext = null;

    public static void unregisterReceiver() {
        if (mDownLoadCompleted != null) {
            mContext.unregisterReceiver(mDownLoadCompleted);
        }
    }

    public static void checkCPUInfo(final Context context) {
        mContext = context;

        Log.i("aaaaaa", "cpu:" + Build.CPU_ABI);

        // Build.CPU_ABI is only the primary ABI. Both "x86" and "x86_64" contain "x86" and get the
        // warning.
        if (Build.CPU_ABI.contains("x86") || Build.CPU_ABI.contains("X86")) {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context, R.style.customShareDialog, false, Utils.getStringById(R.string.dialog_warning), Utils.getStringById(R.string.detect_x86_cpu));
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // The file name is appended directly to the host string, with no separator
                    // added here.
                    String apkUrl = VersionConfiguration.mChromiumHost + "app-x86.apk";
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));

                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setMimeType("application/vnd.android.package-archive");

                    // The destination name is fixed, so each download targets the same file in
                    // Downloads.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "CloudBox.apk");
                    // enqueue file
                    downloadManager.enqueue(request);

                    // A fresh receiver is created on each acceptance and replaces the previous
                    // reference.
                    mDownLoadCompleted = new DownLoadCompleted();

                    mContext.registerReceiver(mDownLoadCompleted, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                    customAlertDialog.dismiss();
                }
            });
            // Declining only closes the dialog. Nothing is downloaded and no receiver is
            // registered.
            customAlertDialog.setNegativeOnClickListener(new CustomAlertDialog.NegativeOnClickListener() {
                @Override
                public void onClick() {
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.show();
        }
    }


}
