/*
 * Hands a finished download to the system package installer. The download id carried in the
 * broadcast is resolved through the download manager to a content Uri for the file, and that Uri
 * is opened with the package-archive MIME type.
 */
package com.lantevia.android.functions.detectx86;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Registered by CheckCPUInfo while the x86 build downloads: when the download manager reports it
 * complete, the downloaded APK is handed to the package installer.
 */
public class DownLoadCompleted extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The fallback -1 is used when the broadcast carries no id.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri apkUri = downloadManager.getUriForDownloadedFile(downloadId);
        // The download manager returns no Uri for an unknown id, such as the -1 fallback, or for a
        // download that did not succeed. In that case nothing is started.
        if (apkUri != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // NEW_TASK is required because a receiver's context is not an Activity. The read grant
            // lets the installer open the content Uri.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }
    }
}
