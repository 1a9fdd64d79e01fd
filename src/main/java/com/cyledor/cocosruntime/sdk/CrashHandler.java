/*
 * Records uncaught exceptions to disk and then hands them on to the previously installed handler.
 * getInstance lazily creates one shared instance, and init installs it as the default handler,
 * saving the old one. On a crash, the stack traces are logged. Traces that mention the runtime are
 * then written to a timestamped file whose directory is built from crashDir and the current
 * RuntimeConfig values.
 */
package com.cyledor.cocosruntime.sdk;

import android.content.Context;

import com.cyledor.cocosruntime.CocosRuntime;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "AppUncaughtExceptionHandler";
    /**
     * Created on the first getInstance call; the context from that first call is kept and contexts
     * passed later are ignored.
     */
    private static CrashHandler instance;
    private static String crashDir;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String appName;
    private DateFormat dateFormat;

    static {
        CrashHandler.instance = null;
        CrashHandler.crashDir = null;
    }

    private CrashHandler(final Context context) {
        super();
        this.context = null;
        this.appName = null;
        // The pattern produces year-month-day-hour-minute-second with hyphens, so file names
        // contain no spaces or colons.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        this.context = context;
    }

    public static CrashHandler getInstance(final Context context) {
        if (CrashHandler.instance == null) {
            CrashHandler.instance = new CrashHandler(context);
        }
        return CrashHandler.instance;
    }

    private boolean handleException(final Throwable t) {
        // A null throwable writes nothing.
        if (t == null) {
            return false;
        }
        this.saveCrashInfo2File(t);
        return true;
    }

    private String saveCrashInfo2File(final Throwable throwable) {
        final StringBuffer sb = new StringBuffer();
        try {
            final StringWriter info = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(info);
            throwable.printStackTrace(printWriter);
            // After the top-level trace, each cause down the chain is printed into the same
            // buffer.
            for (
                Throwable cause = throwable.getCause();
                    cause != null;
                    cause = cause.getCause()
            ) {
                cause.printStackTrace(printWriter);
            }
            printWriter.close();
            // The text is lowercased before matching, so "Coco", "COCOS" and "cocos" all count.
            final String result = info.toString();
            CocosLog.error(TAG, result);

            // Only crashes that involve the cocos runtime are written to disk
            if (!result.toLowerCase().contains("coco")) {
                return null;
            }

            sb.append(result);
            String path = null;
            try {
                final String timestamp = this.dateFormat.format(new Date());
                // String.valueOf turns an appName that init has not yet set into "null", so the
                // name still has the form "null-<timestamp>.txt".
                final String fileName = String.valueOf(this.appName) + "-" + timestamp + ".txt";
                // crashDir is null until init runs, giving a path starting with "null". Example:
                // baseDirPath "/data/x/" gives "/data/x/java_crashes/0.9.4/<runtimeVersion>".
                path = CrashHandler.crashDir + "/" + CocosRuntime.getVersion() + "/" + RuntimeConfig.runtimeVersion;
                // A null gameName or gameId throws NullPointerException here, which the enclosing
                // catch logs before returning null.
                if (!RuntimeConfig.gameName.isEmpty()) {
                    path = path + "/" + RuntimeConfig.gameName;
                }
                if (!RuntimeConfig.gameId.isEmpty()) {
                    path = path + "/" + RuntimeConfig.gameId;
                }
                final String filePath = path + "/" + fileName;
                // The directories are created before the stream is opened, because opening a file
                // in a missing directory fails.
                FileUtils.makeDirs(path);
                final FileOutputStream stream = new FileOutputStream(filePath);
                stream.write(sb.toString().getBytes());
                stream.close();
                return fileName;
            } catch (Exception e2) {
                CocosLog.error(TAG, "saveCrashInfo2File e[" + e2 + "]");
                return null;
            }
        } catch (OutOfMemoryError e3) {
            e3.printStackTrace();
            return null;
        }
    }

    /**
     * Must run after RuntimeConfig.baseDirPath is set, since crashDir is built from it only here.
     */
    public void init() {
        // Plain concatenation with no separator, so a baseDirPath without a trailing slash joins
        // directly onto "java_crashes".
        CrashHandler.crashDir = RuntimeConfig.baseDirPath + "java_crashes";
        // The previous handler is saved before this one replaces it, so uncaughtException can
        // chain to it.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.appName = AppUtils.getAppName(this.context);
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable ex) {
        // The file is written before the previous handler runs.
        this.handleException(ex);
        if (this.defaultHandler != null) {
            CocosLog.error(TAG, "uncaughtException mDefaultHandler");
            this.defaultHandler.uncaughtException(t, ex);
        }
    }
}
