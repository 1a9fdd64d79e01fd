/*
 * Keeps analytics events on disk as one compressed JSON array per file, with files named by their
 * creation time in milliseconds under a per-app cache directory and one subdirectory per category.
 * saveEvent reads and decompresses the current file, appends the event's JSON, then recompresses
 * and rewrites the whole file. createFilePath only chooses a new name; getFile creates the file
 * and its directories on first use. The static readFile is also used by Uploader to load a file
 * for sending.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CacheStorage {

    /**
     * Current file; changes only in createFilePath, so a file stays current until AnalyticsManager
     * rolls it over.
     */
    private String filePath;
    private String category;

    public CacheStorage() {
    }

    CacheStorage(String category) {
        this.category = category;
        createFilePath();
    }

    /**
     * Builds storage root + joyCache/analyse/[Sandbox/]app id; the Sandbox segment appears only
     * when the sandbox flag is the string "true".
     */
    public static String getCacheDir() {
        String pthRoot = FileUploadCallback.getStorageRoot();
        String cacheDir = null;
        if ("true".equals(Analytics.getSandboxFlag())) {
            cacheDir = pthRoot + "joyCache/analyse/Sandbox/" + SdkCore.getAppId();
        } else {
            cacheDir = pthRoot + "joyCache/analyse/" + SdkCore.getAppId();
        }
        return cacheDir;
    }

    /**
     * Reads the whole file in 1000-byte chunks.
     */
    public static synchronized byte[] readFile(File file) throws IOException {
        // Static synchronized, so all reads through this method are serialized on the class. An
        // empty file yields an empty array; IOExceptions propagate to the caller.
        if (file == null) {
            throw new NullPointerException("failed to read file with null fp pointer");
        }
        FileInputStream fis = new FileInputStream(file);
        byte[] buffer = new byte[1000];
        BufferedInputStream bis = new BufferedInputStream(fis, 1000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            while (true) {
                int cnt = bis.read(buffer, 0, 1000);
                if (cnt < 0) {
                    break;
                }
                out.write(buffer, 0, cnt);
            }
        } finally {
            // Closing the buffered stream also closes the underlying FileInputStream.
            bis.close();
        }
        return out.toByteArray();
    }

    public static synchronized byte[] readFile(String file) throws IOException {
        return readFile(new File(file));
    }

    /**
     * Read-modify-write of the whole file, so each save costs time in proportion to the file size,
     * which storeEvent bounds by rolling over at AnalyseConfig.getSize(). Any failure, including
     * content that cannot be decompressed or parsed, is logged and the event is not kept.
     */
    public void saveEvent(AnalyticsEvent event) {
        try {
            JSONArray eventArray;
            File file = getFile();
            // A zero-length file, just created by getFile, starts a new array instead of being
            // decompressed.
            if (file.length() > 0) {
                byte[] data = readFile(file);
                if (data == null) {
                    Logger.logError("failed to storage event for load cache failed");
                    FileUploadCallback.deleteFile(file.getAbsolutePath());
                    createFilePath();
                    file = getFile();
                    eventArray = new JSONArray();
                } else {
                    String uncompressData = SettingsCallback.inflateToString(data);
                    eventArray = new JSONArray(uncompressData);
                }
            } else {
                eventArray = new JSONArray();
            }
            try {
                JSONObject ejson = event.toJson();
                eventArray.put(ejson);
                Logger.logDebug("store event " + ejson.toString());
                // The file is overwritten, not appended, since it holds a single compressed array.
                FailureSaveCallback.writeToFile(file, SettingsCallback.compressString(eventArray.toString()));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logError("storage json failed for get event json failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("failed to storage event");
        }
    }

    /**
     * Adds every regular file under cache dir/category, descending into subdirectories; does
     * nothing when that directory does not exist.
     */
    public void listFiles(List<String> list) {
        String path = getCacheDir();
        if (FileUploadCallback.isExistingEntry(path + "/" + category, true)) {
            FileUploadCallback.collectFiles(new File(path + "/" + category), list);
        }
    }

    /**
     * True after createFilePath until getFile creates the file, which is how storeEvent detects a
     * freshly started file.
     */
    public boolean isFileAbsent() {
        return !FileUploadCallback.isExistingEntry(filePath, false);
    }

    /**
     * Size on disk of the compressed data, or -1 when the file cannot be created. Calling it
     * creates the file if it is absent.
     */
    public long getFileSize() {
        long size;
        File file = getFile();
        if (file == null) {
            size = -1;
        } else {
            size = file.length();
            Logger.logDebug("store file size is " + size);
        }
        return size;
    }

    /**
     * Only sets the name; two calls within the same millisecond produce the same path.
     */
    public void createFilePath() {
        long currentTime = System.currentTimeMillis();
        filePath = getCacheDir() + "/" + category + "/" + currentTime;
    }

    /**
     * Returns null when the file or its parent directories cannot be created.
     */
    public File getFile() {
        File file = null;
        try {
            if (!FileUploadCallback.isExistingEntry(filePath, false)) {
                if (!FileUploadCallback.ensureFile(filePath)) {
                    Logger.logDebug("get file failed " + filePath);
                    return file;
                }
            }
            file = new File(filePath);
            return file;
        } catch (IOException e) {
            Logger.logError("make cache file failed, file name : " + filePath);
            return file;
        }
    }

    public String getFilePath() {
        return this.filePath;
    }
}
