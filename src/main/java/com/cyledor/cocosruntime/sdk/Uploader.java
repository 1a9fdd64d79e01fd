/*
 * Sends analytics data to the configured URL, either one event or one cache file at a time,
 * wrapping events in a compressed payload with device, app and time fields. Cache files wait in
 * two lists, high before low, with new files inserted at the front; uploadPending, run by
 * AnalyticsManager's code-3 message, sends only the first file of the first non-empty list. A file
 * leaves its list once its request is handed to the HTTP client, and FileUploadCallback puts it
 * back on failure. Unreadable files are deleted, and a send that is refused is retried after the
 * configured interval.
 */
package com.cyledor.cocosruntime.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Uploader {

    /**
     * Newest file at index 0, since enqueueFile inserts at the front; FileUploadCallback also
     * modifies these lists.
     */
    static List<String> highQueue = new ArrayList<String>();
    static List<String> lowQueue = new ArrayList<String>();

    private static JSONObject buildPayload(JSONArray events) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("events", events);
        payload.put("device", DeviceInfo.getDeviceInfo());
        payload.put("app", SdkCore.getCommonParams());
        // Seconds since the epoch, as a string.
        payload.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return payload;
    }

    /**
     * Sends at most one file per call; when the network type is "none", the attempt is deferred by
     * the retry interval.
     */
    public static void uploadPending() {
        if (!highQueue.isEmpty() || !lowQueue.isEmpty()) {
            Logger.logDebug("start upload");
            if (NetworkState.getNetworkType() == "none") {
                int retry = AnalyseConfig.getRetryInterval();
                Logger.logDebug("upload failed for net, try in " + retry + " secends");
                AnalyticsManager.getInstance().setUploadDelay(retry * 1000);
            } else if (!highQueue.isEmpty()) {
                uploadFirst(highQueue, true);
            } else if (!lowQueue.isEmpty()) {
                uploadFirst(lowQueue, false);
            }
        }
    }

    /**
     * If the request cannot be handed off, or building it throws, the event goes to
     * saveFailedEvent and is cached through a code-2 message.
     */
    public static void upload(AnalyticsEvent event) {
        try {
            Logger.logDebug("upload event " + event.name);
            JSONArray events = new JSONArray().put(event.toJson());
            String data = buildPayload(events).toString();
            if (!sendPayload(data, new FailureSaveCallback(event))) {
                Logger.logDebug("upload event failed 1 " + event.name + ", save it");
                saveFailedEvent(event);
            }
        } catch (Exception e) {
            Logger.logError("upload event failed eventId is " + event.name + " for " + e.getMessage());
            saveFailedEvent(event);
        }
    }

    /**
     * Front insertion means the newest file is sent first; each call also schedules an immediate
     * upload attempt.
     */
    public static void enqueueFile(String file, boolean highLevel) {
        if (highLevel) {
            Logger.logDebug("upload high level file " + file);
            highQueue.add(0, file);
        } else {
            Logger.logDebug("upload low level file " + file);
            lowQueue.add(0, file);
        }
        AnalyticsManager.getInstance().setUploadDelay(0);
    }

    /**
     * uploadFile results: 0 means the request was handed off, so the file is removed now and
     * re-added by the callback on failure; 1 means the file is unreadable, so it is deleted and
     * removed; 2 means nothing was sent, so the file stays in place and a retry is scheduled.
     */
    private static void uploadFirst(List<String> queue, boolean highLevel) {
        if (!queue.isEmpty()) {
            String file = queue.get(0);
            Logger.logDebug("start upload file " + file);
            int result = uploadFile(file, highLevel);
            switch (result) {
                case 0:
                    Logger.logDebug("upload file " + file);
                    queue.remove(0);
                    break;
                case 1:
                    Logger.logDebug("upload file " + file + " failed for bad file");
                    FileUploadCallback.deleteFile(file);
                    queue.remove(0);
                    break;
                case 2:
                    int retry = AnalyseConfig.getRetryInterval();
                    Logger.logDebug("upload file " + file + " failed for net, retry in " + retry + " seconds");
                    AnalyticsManager.getInstance().setUploadDelay(retry * 1000);
                    break;
            }
        }
    }

    /**
     * Returns true only when the request was passed to HttpClient2; delivery is reported later
     * through callback. Returns false when uploads are disabled, when wifi-only is set and the
     * network is not wifi, or when building or sending throws.
     */
    private static boolean sendPayload(String data, HttpCallback callback) {
        boolean ret = false;
        if (AnalyseConfig.isDisabled()) {
            Logger.logDebug("setting disable upload\uff0ccancel it");
        } else {
            String netState = NetworkState.getNetworkType();
            if (AnalyseConfig.isWifiOnly() && netState != "wifi") {
                Logger.logDebug("setting set upload on wifi only, net state is " + netState + ", upload later");
            } else {
                try {
                    Logger.logDebug("upload data " + data);
                    Logger.logDebug("upload URL " + AnalyseConfig.getUrl());
                    ByteArrayRequest request = new ByteArrayRequest(AnalyseConfig.getUrl(), SettingsCallback.compressString(data));
                    HttpClient2.getInstance().send(request, callback);
                    ret = true;
                } catch (Exception e) {
                    Logger.logDebug("process upload event failed");
                }
            }
        }
        return ret;
    }

    /**
     * Any exception while reading, decompressing or parsing the file counts as a bad file (1),
     * which uploadFirst answers by deleting it.
     */
    private static int uploadFile(String filePath, boolean highLevel) {
        int result = 0;
        try {
            byte[] data = CacheStorage.readFile(filePath);
            JSONObject payload = null;
            if (data == null) {
                Logger.logError("failed to upload file [" + filePath + "] load cache failed");
            } else {
                String uncompressData = SettingsCallback.inflateToString(data);
                JSONArray events = new JSONArray(uncompressData);
                payload = buildPayload(events);
            }
            if (payload == null) {
                Logger.logDebug("faild for make" +
                        "upload");
                result = 1;
            } else {
                String event = payload.toString();
                boolean ret = sendPayload(event, new FileUploadCallback(filePath, highLevel));
                if (ret) {
                    result = 0;
                } else {
                    result = 2;
                }
            }
        } catch (Exception e) {
            result = 1;
            Logger.logDebug("upload file [" + filePath + "] failed, " + e.getMessage());
        }
        return result;
    }

    /**
     * Routes the event back to the ExecuteThread as a code-2 message, so AnalyticsManager writes
     * it to the cache there.
     */
    public static void saveFailedEvent(AnalyticsEvent event) {
        MessageTask task = new MessageTask(2, 0, 0, event);
        EventDispatcher.post(task);
    }
}
