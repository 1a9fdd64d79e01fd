/*
 * Drives the loading window for one file download: it receives the download callbacks, draws
 * percent, bar and speed on a LoadingView, and hands a finished file to subclasses through
 * onFileReady. The first reported total size is kept, and every later total and the final file
 * length must match it, or the download is handled as a size error. Failures become delayed
 * messages on a main-looper DownloadMessageHandler, which opens the retry, no-space or size-error
 * UI; onHide drops those messages. The finished flag, shared with that handler and the click
 * listeners, keeps outcomes from being handled twice. onStart must run first, since it creates the
 * window and view the other callbacks use.
 */
package com.cyledor.cocosruntime.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyledor.cocosruntime.CocosRuntime;

import java.io.File;
import java.text.DecimalFormat;

public abstract class AbstractFileDownloadUi implements LifecycleView, DownloadListener {

    public static final String TAG = "OnFileDownloadListenerWithLoadingUI";
    public static final String SIZE_ERROR_MESSAGE = "file downloaded size error";
    public static final int DEFAULT_STATE = 1;

    private static final int MSG_SIZE_ERROR = 1;
    private static final int MSG_RETRY = 2;
    private static final int MSG_NO_SPACE = 3;

    /**
     * Set once the download has an outcome (file delivered, failure reported or cancelled); later
     * onSuccess and onFailure calls and the delayed size-error message then do nothing.
     */
    boolean finished;
    /**
     * Network type read at construction, or TYPE_MOBILE after the user accepts the mobile-data
     * dialog; checkNetworkPrompt uses it to skip its prompt.
     */
    int networkType;
    /**
     * Total from the first progress report; -1 (invalidSize) means unknown and disables both size
     * checks.
     */
    private long expectedSize;

    /**
     * Static, so one value is shared by every instance.
     */
    private static String currentPath;
    private Context context;
    private Handler handler;
    private TextView percentText;
    private SimpleCallback completionCallback;
    private LoadingView loadingView;
    private DraggableWindow downloadTask;
    /**
     * When false the window is neither shown nor dismissed here, and no retry or no-space dialog
     * is scheduled after a failure.
     */
    private boolean showProgress;
    private boolean progressEnabled;
    /**
     * When false, onFinish skips the completion callback; cleared by the mobile-network prompt and
     * by a size mismatch.
     */
    private boolean promptEnabled;

    private DownloadHandle cancelCallback = null;

    private int invalidSize = -1;

    /**
     * Download speed.
     */
    private float downloadSpeed;
    /**
     * Start of the current speed sampling window, restarted about once per second.
     */
    private long startTimeMillis = 0;
    /**
     * Time of the last UI refresh, used to limit refreshes to one per 100 ms.
     */
    private long lastUpdateTime = 0;
    private long lastDownloadedBytes = 0;

    /**
     * Click listener of the dialog shown when the download failed.
     */
    final ViewUtils.ViewClickListener networkErrorListener = new NetworkErrorClickListener(this);

    /**
     * Used for the no-space dialog: cancel retries, confirm cancels and exits.
     */
    final ViewUtils.ViewClickListener downloadErrorListener = new DownloadErrorClickListener(this);

    /**
     * The handler is bound to the main looper so delayed failure messages touch views on the UI
     * thread; expectedSize starts at -1 so the first progress report sets it.
     */
    public AbstractFileDownloadUi(Context context) {
        this.showProgress = true;
        this.progressEnabled = true;
        this.promptEnabled = true;
        this.handler = new DownloadMessageHandler(this, Looper.getMainLooper());
        this.context = context;
        this.networkType = CocosRuntimeUtils.getNetworkType(context);
        expectedSize = -1;
    }

    /**
     * Handles an error result.
     *
     * @param result an error result.
     * @return true if this method processed this error result, false otherwise.
     */
    private boolean handleErrorResult(ErrorResult result) {
        // Codes 311, 312 and 310 each open their own dialog and return true, 310 passing the
        // result's message into the maintenance dialog; any other code returns false so onFailure
        // continues to its generic path.
        boolean handled = true;
        if (result.getCode() == 311) {
            RuntimeShell.showDialogSimple(ViewUtils.TYPE_INFO_FAILED);
        } else if (result.getCode() == 312) {
            RuntimeShell.showDialogSimple(ViewUtils.TYPE_INCOMPATIBLE);
        } else if (result.getCode() == 310) {
            RuntimeShell.showDialogWithMessage(ViewUtils.TYPE_MAINTENANCE, result.getMessage(), null);
        } else {
            handled = false;
        }
        return handled;
    }

    public static void setCurrentPath(String path) {
        currentPath = path;
    }

    /**
     * Create a error result object from an error message.
     * The message is currently not parsed, so the result keeps its defaults.
     *
     * @param message error message.
     * @return a parsed error result object.
     */
    @SuppressWarnings("ConstantConditions")
    private ErrorResult createErrorResult(String message) {
        ErrorResult result = new ErrorResult();
        if (TextUtils.isEmpty(message)) {
        }
        return result;
    }

    public static String getCurrentPath() {
        return currentPath;
    }

    /**
     * The window comes from the overridable createDownloadTask, its view must be a LoadingView,
     * and registering this as window listener routes onShow and onHide here.
     */
    private void initUi() {
        this.downloadTask = createDownloadTask();
        this.loadingView = (LoadingView) downloadTask.getView();
        this.percentText = loadingView.getPercentText();

        downloadTask.setWindowListener(this);
    }

    /**
     * Runs on each throttled progress update and each retry, so a switch to mobile data during a
     * download is still caught.
     */
    private void checkNetworkPrompt() {

        if ((networkType == ConnectivityManager.TYPE_MOBILE &&
                CocosRuntime.isDownloadingInMobileNetworkEnabled())) {
            return;
        }

        // Checks if the current downloading is done in a mobile network.
        if (CocosRuntimeUtils.getNetworkType(context) == ConnectivityManager.TYPE_MOBILE &&
                CocosRuntime.isNetworkStatusPromptEnabled()) {

            // Confirming in this dialog restarts the download through startDownload; cancelling
            // exits. promptEnabled is cleared before cancelling so the cancel's onFinish skips the
            // completion callback.
            RuntimeShell.showDialog(ViewUtils.TYPE_NON_WIFI, new MobileNetworkClickListener(this));

            // Doesn't allow the completion callback to run.
            this.promptEnabled = false;

            // Interrupts current download.
            cancelDownload();
        }
    }

    @Override
    public final void onStart() {
        Intent downloadService = new Intent();

        initUi();

        // Restart speed sampling so the first speed value covers only this attempt.
        startTimeMillis = System.currentTimeMillis();
        lastDownloadedBytes = 0;

        // Checked so a window already visible from an earlier attempt is not shown again.
        if (showProgress && !downloadTask.isShowing()) {
            downloadTask.show();
        }
    }

    @Override
    public final void onRetry(int retryCount) {
        this.loadingView.setDownloadSpeed(0);
        Intent downloadService = new Intent();

        checkNetworkPrompt();
    }

    public abstract void showError(int errorCode, String errorMessage);

    @Override
    public final void onProgress(long downloadedBytes, long totalBytes) {

        // Example: a first report of 5000 sets expectedSize to 5000; a later total of 6000 cancels
        // with the completion callback suppressed, then clears the finished flag that
        // cancelDownload set so onFailure is not skipped, and reports a size error.
        if (this.expectedSize != this.invalidSize && this.expectedSize != totalBytes) {
            promptEnabled = false;
            cancelDownload();
            finished = false;
            this.onFailure(SIZE_ERROR_MESSAGE);
            return;
        }

        this.expectedSize = totalBytes;

        // An unknown (negative) length keeps the size checks disabled and hides the percent text.
        if (totalBytes < 0) {
            totalBytes = invalidSize;
            this.expectedSize = invalidSize;
        }

        long currentTime = System.currentTimeMillis();

        // Refreshes are throttled to once per 100 ms, except the chunk where downloaded bytes
        // equal the expected size, so the final value is always drawn.
        if (currentTime - lastUpdateTime > 100 || expectedSize == downloadedBytes) {
            lastUpdateTime = currentTime;
            if (totalBytes > 0) {
                // Example: 2,500,000 of 10,000,000 bytes gives 25.0, which scaleProgress then maps
                // to the displayed percent; values above 100 are clamped.
                float progress = 100.0f * ((float) downloadedBytes) / totalBytes;
                if (progress > 100.0f) {
                    progress = 100.0f;
                }
                if (percentText != null && progressEnabled) {
                    this.loadingView.show();
                    percentText.setVisibility(View.VISIBLE);

                    float percent = this.loadingView.getProgressController().scaleProgress(progress);
                    if (RuntimeShell.isDebugMode()) {
                        // Debug mode also shows the total in MB with two decimals, e.g. 10,485,760
                        // bytes gives "10.00MB".
                        percentText.setText(
                                (int) percent + "% " + new DecimalFormat("0.00").format(totalBytes * 1.0D / (1024.0D * 1024)) + "MB");
                    } else {
                        percentText.setText((int) percent + "%");
                    }
                    this.loadingView.getProgressBar().setProgress((int) percent);
                    this.updateProgress(downloadedBytes, totalBytes);
                }
            } else {
                percentText.setVisibility(View.INVISIBLE);
            }
            checkNetworkPrompt();
        }

        if (currentTime - startTimeMillis > 1000) {
            // Bytes since the window began divided by elapsed milliseconds, i.e. bytes per
            // millisecond; e.g. 2,048,000 bytes over 1024 ms gives 2000.0.
            downloadSpeed = 1.0f * (downloadedBytes - lastDownloadedBytes) /
                    (currentTime - startTimeMillis);
            CocosLog.info(TAG, "speed: " + downloadSpeed + " totalsize: " + totalBytes);
            startTimeMillis = currentTime;
            lastDownloadedBytes = downloadedBytes;
            loadingView.setDownloadSpeed(downloadSpeed);
        }
    }

    public void setCancelCallback(DownloadHandle cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public void setCompletionCallback(SimpleCallback completionCallback) {
        this.completionCallback = completionCallback;
    }

    @Override
    public final void onSuccess(File result) {
        this.loadingView.setDownloadSpeed(0);
        if (!finished) {
            CocosLog.debug(TAG, "data len: " + result.length());
            // The file on disk must match the last reported total, otherwise it is deleted and
            // handled as a size error. With an unknown total there is nothing to compare, so the
            // check is skipped.
            if (expectedSize != invalidSize && expectedSize != result.length()) {
                FileUtils.deleteFile(result.getAbsolutePath());
                this.onFailure(SIZE_ERROR_MESSAGE);
            } else {
                // finished is set before onFileReady so a failure arriving afterwards is ignored.
                finished = true;
                this.onFileReady(result);
                if (showProgress) {
                    downloadTask.dismiss();
                }
            }
        }
    }

    @Override
    public final void onFailure(String message) {
        CocosLog.debug(TAG, "onFailure " + message);
        loadingView.setDownloadSpeed(0);

        if (!finished) {
            ErrorResult result = createErrorResult(message);

            // Errors that were handled with their own dialog end here unless they are retryable.
            if (!(result.isRetryable() || !handleErrorResult(result))) {
                return;
            }

            // Size errors from onProgress or onSuccess do not set finished here; after 2 s the
            // handler reports them through showError unless an outcome came first.
            if (this.SIZE_ERROR_MESSAGE.equals(message)) {
                if (downloadTask.isShowing()) {
                    CocosRuntimeUtils.showToast(context, "加载数据出错,正在重试...");
                }
                handler.sendEmptyMessageDelayed(MSG_SIZE_ERROR, 2000);
            } else {
                // Any other failure is final: the subclass shows it, finished is set, and a dialog
                // follows if the window is in use.
                showFailure();
                finished = true;

                if (showProgress) {
                    // The no-space dialog is chosen when the message mentions a full device or
                    // SpaceChecker reports no room for 1048576 bytes, and appears after 1 s;
                    // otherwise the network-error dialog appears after 3 s.
                    if (message != null && (message.contains("No space left on device") ||
                            !SpaceChecker.hasFreeSpace(1048576L))) {
                        handler.sendEmptyMessageDelayed(MSG_NO_SPACE, 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_RETRY, 3000);
                    }
                }
            }
        }
    }

    public void setShowProgress(boolean b) {
        this.showProgress = b;
    }

    @Override
    public final void onFinish() {
        this.loadingView.setDownloadSpeed(0);
        // cancelDownload also calls this, so a plain cancel such as the one from onHide still runs
        // the completion callback unless promptEnabled was cleared.
        if (promptEnabled) {
            if (completionCallback != null) {
                completionCallback.onDone();
            }
        }
    }

    public abstract void updateProgress(long downloadedBytes, long totalBytes);

    public abstract void onFileReady(File file);

    public void setProgressEnabled(boolean enable) {
        this.progressEnabled = enable;
    }

    public abstract void showFailure();

    public abstract void startDownload();

    public abstract void retryDownload();

    /**
     * Defaults to the shared loading window from RuntimeShell and also stores it in downloadTask.
     */
    public DraggableWindow createDownloadTask() {
        this.downloadTask = RuntimeShell.getLoadingWindow();
        return this.downloadTask;
    }

    /**
     * Marks the download finished first so pending onSuccess and onFailure calls are ignored,
     * flags the handle as cancelled, then runs onFinish.
     */
    public void cancelDownload() {
        CocosLog.info(TAG, "onCancel");
        finished = true;
        if (cancelCallback != null) {
            cancelCallback.setCancelled(true);
        }
        onFinish();
    }

    @Override
    public void onShow() {
        // Nothing to do.
    }

    @Override
    public void onHide() {
        // Pending delayed messages are removed so no size-error report or dialog appears after the
        // window is gone.
        handler.removeMessages(MSG_SIZE_ERROR);
        handler.removeMessages(MSG_RETRY);
        handler.removeMessages(MSG_NO_SPACE);
        if (!finished) {
            cancelDownload();
        }
    }
}
