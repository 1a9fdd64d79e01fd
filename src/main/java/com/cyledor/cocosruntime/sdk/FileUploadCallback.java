/*
 * Handles the result of uploading one cache file: deletes it on success, or puts it back at the
 * head of its queue on failure, then reschedules the next attempt through
 * AnalyticsManager.setUploadDelay. Also provides the file-system helpers the cache code relies on
 * for choosing a storage root and for checking, creating, listing and deleting files and
 * directories.
 */
package com.cyledor.cocosruntime.sdk;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Callback for a cache-file upload, plus file-system helpers.
 */
public class FileUploadCallback implements HttpCallback {

    private String filePath;
    /**
     * Selects which Uploader queue the file returns to on failure.
     */
    private boolean highLevel;

    public FileUploadCallback() {
    }

    FileUploadCallback(String filePath, boolean highLevel) {
        this.filePath = filePath;
        this.highLevel = highLevel;
    }

    /**
     * Depth-first; when fp is a regular file, that file alone is added. Directories whose listing
     * returns null are skipped.
     */
    public static void collectFiles(File fp, List<String> list) {
        if (fp.isDirectory()) {
            File[] childs = fp.listFiles();
            if (childs != null) {
                for (int i = 0; i < childs.length; i++) {
                    collectFiles(childs[i], list);
                }
            }
        } else {
            list.add(fp.getAbsolutePath());
        }
    }

    /**
     * False when nothing exists at the path; otherwise true only if the entry's kind matches
     * isDir.
     */
    public static boolean isExistingEntry(String file, boolean isDir) {
        boolean ret = true;
        File f = new File(file);
        if (!f.exists()) {
            return false;
        }
        if (isDir) {
            ret = f.isDirectory();
        } else {
            ret = !f.isDirectory();
        }
        return ret;
    }

    /**
     * External storage root when it is mounted, otherwise the app's internal files directory; both
     * end with '/', so getCacheDir can append directly.
     */
    public static String getStorageRoot() {
        String storageRoot = "";
        if (isSdMounted()) {
            if (isSdMounted()) {
                File rootFp = Environment.getExternalStorageDirectory();
                storageRoot = rootFp.getAbsolutePath() + "/";
            } else {
                storageRoot = "";
            }
        } else {
            File rootFp = SdkCore.getContext().getFilesDir();
            storageRoot = rootFp.getAbsolutePath() + "/";
        }
        return storageRoot;
    }

    /**
     * Returns true when a regular file already exists. Otherwise creates missing parents via
     * ensureDir, then the empty file. Example: "a/b/c" ensures "a/b" and then creates "c". Returns
     * false for a path with no '/', a failed directory creation, or createNewFile returning false.
     */
    public static boolean ensureFile(String file) throws IOException {
        boolean ret = true;
        if (!isExistingEntry(file, false)) {
            int pos = file.lastIndexOf("/");
            if (pos == -1) {
                Logger.logDebug("faild make file 1");
                ret = false;
            } else {
                String dir = file.substring(0, pos);
                if (!ensureDir(dir)) {
                    ret = false;
                    Logger.logDebug("faild make file 2 " + dir);
                } else {
                    File f = new File(file);
                    if (!f.exists() || !f.isFile()) {
                        Logger.logDebug("make new file " + file);
                        ret = f.createNewFile();
                    } else {
                        return true;
                    }
                }
            }
        }
        return ret;
    }

    private static boolean isSdMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Refuses non-empty directories by returning false; for a file or an empty directory, returns
     * File.delete's result.
     */
    public static boolean deleteFile(String file) {
        File fp = new File(file);
        if (fp.isDirectory()) {
            if (fp.list().length > 0) {
                return false;
            }
        }
        return fp.delete();
    }

    /**
     * Strips trailing slashes (a lone "/" is kept), then recursively creates each missing ancestor
     * before this directory. Example: "/x/y/" becomes "/x/y", "/x" is ensured, then "y" is
     * created. Recursion stops at an existing ancestor or fails at a segment with no '/'.
     */
    private static boolean ensureDir(String file) {
        boolean ret = true;
        while (file.endsWith("/") && file.length() > 1) {
            file = file.substring(0, file.length() - 1);
        }
        if (!isExistingEntry(file, true)) {
            int pos = file.lastIndexOf("/");
            if (pos == -1) {
                Logger.logDebug("failed to make dir 1 " + file);
                ret = false;
            } else {
                String dir = file.substring(0, pos);
                if (!ensureDir(dir)) {
                    ret = false;
                    Logger.logDebug("failed to make dir 2 " + dir);
                } else {
                    File ndir = new File(file);
                    ret = ndir.mkdir();
                    if (!ret) {
                        Logger.logDebug("failed to make dir 3 " + file);
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void onFailure() {
        // uploadFirst removed the file from its queue once the request was handed off, so it is
        // re-added at the front to be retried first.
        if (highLevel) {
            Uploader.highQueue.add(0, filePath);
        } else {
            Uploader.lowQueue.add(0, filePath);
        }
        int retry = AnalyseConfig.getRetryInterval();
        Logger.logDebug("upload file " + filePath + " failed for net， retry in " + retry
                + " seconds");
        // The retry interval is in seconds; the delay is in milliseconds.
        AnalyticsManager.getInstance().setUploadDelay(retry * 1000);
    }

    @Override
    public void onSuccess(String response) {
        Logger.logDebug("upload file " + filePath + " success");
        // The file is deleted only after the request succeeded.
        FileUploadCallback.deleteFile(filePath);
        // Keeps draining the queues, one file per second, while any remain; with both queues empty
        // the chain stops until enqueueFile posts again.
        if (!Uploader.highQueue.isEmpty() || !Uploader.lowQueue.isEmpty()) {
            AnalyticsManager.getInstance().setUploadDelay(1000);
        }
    }

}
