/*
 * Stand-in for the Crosswalk browser engine (org.xwalk.core), not the real library: fetches the engine runtime APK
 * from the address set on it into the app's files (where XWalkInitializer looks for it), reporting start, progress
 * in percent, and cancel, failure or completion on the main thread. The download runs on a background thread and
 * can be cancelled while it runs.
 */
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class XWalkUpdater {

    public interface XWalkBackgroundUpdateListener {
        void onXWalkUpdateStarted();

        void onXWalkUpdateProgress(int percentage);

        void onXWalkUpdateCancelled();

        void onXWalkUpdateFailed();

        void onXWalkUpdateCompleted();
    }

    private final XWalkBackgroundUpdateListener mListener;
    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mApkUrl;
    private volatile boolean mRunning;
    private volatile boolean mCancelled;

    public XWalkUpdater(XWalkBackgroundUpdateListener listener, Activity activity) {
        mListener = listener;
        mActivity = activity;
    }

    static File runtimeApk(Context context) {
        return new File(context.getFilesDir(), "xwalk_runtime.apk");
    }

    public void setXWalkApkUrl(String url) {
        mApkUrl = url;
    }

    public boolean updateXWalkRuntime() {
        if (mRunning) {
            return false;
        }
        mRunning = true;
        mCancelled = false;
        mListener.onXWalkUpdateStarted();
        final String apkUrl = mApkUrl;
        final File target = runtimeApk(mActivity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(target.getPath() + ".part");
                boolean ok = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
                    if (connection.getResponseCode() == 200) {
                        long total = connection.getContentLength();
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(part);
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n; !mCancelled && (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                final int percentage = (int) (done * 100 / total);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onXWalkUpdateProgress(percentage);
                                    }
                                });
                            }
                        }
                        out.close();
                        in.close();
                        ok = !mCancelled && part.renameTo(target);
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    ok = false;
                }
                part.delete();
                final boolean completed = ok;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRunning = false;
                        if (mCancelled) {
                            mListener.onXWalkUpdateCancelled();
                        } else if (completed) {
                            mListener.onXWalkUpdateCompleted();
                        } else {
                            mListener.onXWalkUpdateFailed();
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    public boolean cancelBackgroundDownload() {
        if (!mRunning) {
            return false;
        }
        mCancelled = true;
        return true;
    }
}
