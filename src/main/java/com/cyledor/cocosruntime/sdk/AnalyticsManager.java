/*
 * Routes analytics events, which are handled one at a time on a single handler thread, either
 * straight to the network or into compressed cache files, and schedules uploads of those files.
 * Message codes in handleMessage drive everything: 0 queues cache files left from earlier runs, 1
 * handles a new event, 2 stores an event whose direct upload failed, and 3 asks Uploader to send
 * the next queued file. Events are split by their realtime flag between a high-priority and a
 * low-priority CacheStorage, and the time each one's current file was started is tracked here.
 * setUploadDelay posts a delayed code-3 message, so uploads advance through a chain of such
 * messages rather than a loop.
 */
package com.cyledor.cocosruntime.sdk;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton, created on first use by getInstance.
 */
public final class AnalyticsManager {

    private static AnalyticsManager instance = null;
    private CacheStorage highStorage = null;
    private CacheStorage lowStorage = null;

    /**
     * Open timed events, keyed by name; a later closing event with the same name supplies the end
     * timestamp. Parking a second start under the same name replaces the first.
     */
    private Map<String, AnalyticsEvent> pendingEvents = new HashMap<String, AnalyticsEvent>();
    /**
     * Start times of the current low and high cache files, used for the age threshold in
     * storeEvent; reset whenever the storage reports its file absent.
     */
    private long lowLastUploadTime = 0;
    private long highLastUploadTime = 0;
    private boolean uploading = false;
    private long uploadDelay = 0;
    /**
     * Set from the coco_uploadimm meta-data value at init; lets priority-0 events upload directly
     * on any connection, not only wifi.
     */
    private boolean uploadImmediately = false;

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Appends the event to its priority class's current file, then hands the file to Uploader when
     * it reaches AnalyseConfig.getSize() bytes or is older than getInterval() seconds. Example
     * with interval 60: a file started at t=0 is enqueued by the first event stored after t=60000
     * ms.
     */
    private void storeEvent(AnalyticsEvent event) {
        CacheStorage storage = null;
        long lastTime = 0;
        if (event.realtime) {
            storage = getHighStorage();
            lastTime = highLastUploadTime;
        } else {
            storage = getLowStorage();
            lastTime = lowLastUploadTime;
        }

        if (storage == null) {
            Logger.logError("failed to get storage");
            return;
        }

        // A missing file will be created by saveEvent just below, so its age clock starts now.
        if (storage.isFileAbsent()) {
            lastTime = System.currentTimeMillis();
            if (event.realtime) {
                highLastUploadTime = lastTime;
            } else {
                lowLastUploadTime = lastTime;
            }
        }

        // Path is captured before createFilePath switches names, so the enqueued path is the file
        // just written.
        String filePath = storage.getFilePath();
        Logger.logDebug("storage event " + event.name + " to file " + filePath);
        storage.saveEvent(event);

        // Hand the file over for upload once it is big enough or old enough
        if (storage.getFileSize() >= AnalyseConfig.getSize()
                || System.currentTimeMillis() - lastTime > AnalyseConfig.getInterval() * 1000) {
            // Later events go to a fresh timestamp-named file; the full one now belongs to the
            // upload queue.
            storage.createFilePath();
            Logger.logDebug("storage " + filePath + " need upload");
            Uploader.enqueueFile(filePath, event.realtime);
        }
    }

    private CacheStorage getHighStorage() {
        if (highStorage == null) {
            highStorage = new CacheStorage("h");
        }
        return highStorage;
    }

    private CacheStorage getLowStorage() {
        if (lowStorage == null) {
            lowStorage = new CacheStorage("l");
        }
        return lowStorage;
    }

    /**
     * Invoked through UploadHandler on the ExecuteThread looper, so the cases never run
     * concurrently with each other.
     */
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Initialisation: queue cached files left from earlier runs
            case 0: {
                String uploadImm =
                        Analytics.getMetaData(SdkCore.getContext(), "coco_uploadimm");
                if (uploadImm != null && uploadImm.toLowerCase().equals("true")) {
                    uploadImmediately = true;
                }
                Logger.logDebug("Execute thread init");
                AnalyseConfig.refresh();
                List<String> highFiles = new ArrayList<String>();
                // High-priority leftovers are queued whatever their age.
                getHighStorage().listFiles(highFiles);
                for (int i = 0; i < highFiles.size(); i++) {
                    Uploader.enqueueFile(highFiles.get(i), true);
                }
                List<String> lowFiles = new ArrayList<String>();
                getLowStorage().listFiles(lowFiles);
                long currentTime = System.currentTimeMillis();
                for (int i = 0; i < lowFiles.size(); i++) {
                    // Cache file names are creation times in milliseconds, so the name gives the
                    // file's age; a name that does not parse is deleted instead of queued.
                    String fileName = lowFiles.get(i).substring(lowFiles.get(i).lastIndexOf("/") + 1);
                    long fileTime;
                    try {
                        fileTime = Long.parseLong(fileName);
                    } catch (Exception e) {
                        Logger.logDebug("file error \uff1a" + lowFiles.get(i));
                        FileUploadCallback.deleteFile(lowFiles.get(i));
                        continue;
                    }
                    // Age is compared in seconds: a file created 90000 s ago with a discard age of
                    // 86400 is deleted rather than queued.
                    if ((currentTime - fileTime) / 1000 > AnalyseConfig.getDiscardAge()) {
                        Logger.logDebug("file " + lowFiles.get(i) + " need to discard");
                        FileUploadCallback.deleteFile(lowFiles.get(i));
                    } else {
                        Uploader.enqueueFile(lowFiles.get(i), false);
                    }
                }
                break;
            }
            // New event
            case 1: {
                // cached comes from EventTask.forceUpload and pending from instantUpload. A cached
                // event is parked as the start of a timed event; a later pending event with the
                // same name closes it, the duration becomes end minus start, and the parked start
                // event is what gets sent or stored.
                AnalyticsEvent event = (AnalyticsEvent) msg.obj;
                if (event.cached) {
                    if (pendingEvents.get(event.name) != null) {
                        pendingEvents.remove(event.name);
                    }
                    pendingEvents.put(event.name, event);
                } else {
                    if (event.pending) {
                        AnalyticsEvent pend = pendingEvents.get(event.name);
                        if (pend == null) {
                            // A closing event with no matching start is dropped.
                            break;
                        }
                        pend.duration = event.timestamp - pend.timestamp;
                        pendingEvents.remove(pend.name);
                        event = pend;
                    }
                    // Only priority-0 messages may go straight to the network: on wifi always, or
                    // on any connection when uploadImmediately is set; everything else, including
                    // onPause's priority-1 event, is cached.
                    if ((msg.arg1 == 0 && uploadImmediately
                            && NetworkState.getNetworkType() != "none")
                            || (msg.arg1 == 0 && NetworkState.getNetworkType() == "wifi")) {
                        Logger.logDebug("upload event directly");
                        Uploader.upload(event);
                    } else {
                        storeEvent(event);
                    }
                }
                break;
            }
            // Direct upload failed
            case 2: {
                // Reached through Uploader.saveFailedEvent, so the failed event joins the cache
                // file like any other.
                Logger.logDebug("event upload failed, save it");
                AnalyticsEvent aevent = (AnalyticsEvent) msg.obj;
                storeEvent(aevent);
                break;
            }
            // Scheduled upload of queued files
            case 3: {
                Logger.logDebug("execute upload message");
                // Cleared under the same lock setUploadDelay takes, keeping the two writers of
                // uploadDelay ordered.
                synchronized (this) {
                    uploading = false;
                    uploadDelay = 0;
                }
                Uploader.uploadPending();
                break;
            }
        }
    }

    /**
     * Each call posts its own code-3 message through EventDispatcher, so several calls lead to
     * several upload attempts. Called with 0 by enqueueFile, 1000 after a successful file upload
     * with more queued, and the retry interval after a network failure.
     */
    public final void setUploadDelay(long msec) {
        synchronized (this) {
            uploadDelay = msec;
        }
        MessageTask task = new MessageTask(3);
        task.setDelay(uploadDelay);
        EventDispatcher.post(task);
    }
}
