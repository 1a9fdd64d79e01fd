/*
 * Reports a failed single-event upload back through Uploader.saveFailedEvent so the event is
 * cached, and provides the static helpers that overwrite a file with a byte array.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Callback for a single event upload.
 */
public class FailureSaveCallback implements HttpCallback {

    private AnalyticsEvent event;

    public FailureSaveCallback() {
    }

    FailureSaveCallback(AnalyticsEvent event) {
        this.event = event;
    }

    /**
     * Replaces the file's content with data; returns false without writing when the file is
     * missing or a directory, or data is null. The buffer is as large as data, so one pass copies
     * everything; empty data leaves the file truncated to zero bytes.
     */
    public static synchronized boolean writeToFile(File fp, byte[] data) throws IOException {
        if (fp == null || !fp.exists() || !fp.isFile() || data == null) {
            return false;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        FileOutputStream fos = new FileOutputStream(fp, false);
        byte[] buffer = new byte[data.length];
        int count = 0;
        while ((count = bis.read(buffer, 0, buffer.length)) > 0) {
            fos.write(buffer, 0, data.length);
        }
        fos.flush();
        fos.close();
        return true;
    }

    /**
     * Creates the file and its parent directories first when needed; returns false if that fails.
     */
    public static synchronized boolean writeToPath(String file, byte[] data) throws IOException {
        if (!FileUploadCallback.isExistingEntry(file, false)) {
            if (!FileUploadCallback.ensureFile(file)) {
                return false;
            }
        }
        return writeToFile(new File(file), data);
    }

    @Override
    public void onFailure() {
        Logger.logDebug("upload event failed 2 " + event.name + ", save it");
        // Does not write here; posts a code-2 message so the caching happens on the ExecuteThread.
        Uploader.saveFailedEvent(event);
    }

    @Override
    public void onSuccess(String response) {
        Logger.logDebug("upload event " + event.name + " success");
    }

}
