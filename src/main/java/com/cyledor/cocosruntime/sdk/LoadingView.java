/*
 * Builds a full-screen white loading panel whose children stack at the bottom: an optional debug
 * version label, a percentage badge, a horizontal progress bar, an indeterminate spinner and a
 * single-line tip. Progress arrives through a LoadingProgressListener, which the
 * LoadingProgressController created here calls back into. A LoadingHandler redraws the tip every
 * 500 ms with cycling dots and any download speed. The panel starts with the bar and percentage
 * hidden and the spinner shown, and show() swaps that. A back press while the float window is
 * showing opens the quit-loading dialog.
 */
package com.cyledor.cocosruntime.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyledor.cocosruntime.CocosRuntime;

public class LoadingView extends LinearLayout {
    public static final String TAG = "LoadingView";
    private Context context;
    private ProgressBar progressBar;
    private ProgressBar spinner;
    private TextView tipView, percentText;
    private DraggableWindow floatWindow;
    /**
     * Holds the last back-key event acted on; a new back event with the same action is passed
     * through without opening the dialog again.
     */
    private KeyEvent lastKeyEvent;
    /**
     * Sent as the message what; it must match case 0 in LoadingHandler for the dot loop to start.
     */
    private final int startIndex = 0;
    /**
     * Sets the delay before the first tick only; later ticks use LoadingHandler's own 500 ms.
     */
    private final int dotIntervalMillis = 500;
    /**
     * Package-visible so LoadingHandler can advance it; it always indexes dotFrames and starts at
     * frame 0, which shows no dots.
     */
    int dotIndex;
    /**
     * Four frames of zero to three dots, appended in turn to the tip.
     */
    String[] dotFrames = new String[]{"", ".", "..", "..."};
    private String tipText = "";
    /**
     * Speed in KB/s, shown after the tip only when above 1, so the initial 0 shows nothing.
     */
    private float downloadSpeed = 0;
    private LoadingProgressController progressController = null;
    /**
     * Package-visible because LoadingHandler re-posts through owner.handler.
     */
    Handler handler;
    private LoadingProgressController.LoadingListener progressListener;

    /**
     * The handler and listener must exist before init, which posts the first dot tick and renders
     * the tip; the listener must also exist before the controller that reports into it.
     */
    public LoadingView(Context context) {
        super(context);
        handler = new LoadingHandler(this);
        progressListener = new LoadingProgressListener(this);
        this.context = context;
        this.progressController = new LoadingProgressController(this.progressListener);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new LoadingHandler(this);
        progressListener = new LoadingProgressListener(this);
        this.context = context;
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Bottom gravity stacks every child just above the 30 dp bottom padding.
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setPadding(0, 0, 0, CocosRuntimeUtils.dpToPx(context, 30));

        // In debug mode only, the version label is added first, so it sits above the rest, aligned
        // right.
        if (RuntimeShell.isDebugMode()) {
            int padding = CocosRuntimeUtils.dpToPx(context, 6);
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(Color.WHITE);
            textView.setText("v" + CocosRuntime.getVersion() + "-test mode");
            textView.setBackgroundDrawable(DrawableLoader
                    .getBlackBackground(context));
            textView.setPadding(padding, 0, padding, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0,
                    CocosRuntimeUtils.dpToPx(context, 10), 0);
            layoutParams.gravity = Gravity.RIGHT;
            textView.setLayoutParams(layoutParams);
            addView(textView);
        }

        percentText = new TextView(context);
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        percentText.setTextColor(Color.WHITE);
        percentText.setText("0%");
        percentText.setGravity(Gravity.CENTER);
        percentText.setBackgroundDrawable(DrawableLoader
                .getPercentBackground(context));
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER;
        percentText.setLayoutParams(textLayoutParams);
        int padding = CocosRuntimeUtils.dpToPx(context, 3);
        percentText.setPadding(padding * 2, 0, padding * 2, padding);
        addView(percentText);

        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // Starts at 1 rather than 0, though hideProgress hides the bar at the end of init.
        progressBar.setProgress(1);
        progressBar.setProgressDrawable(DrawableLoader
                .getProgressBarDrawable(context));
        progressBar.setBackgroundDrawable(DrawableLoader
                .getProgressBackground(context));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                CocosRuntimeUtils.dpToPx(context, 8));
        int p = CocosRuntimeUtils.dpToPx(context, 5);
        // Side margins are twice the 5 dp vertical margin, giving 10 dp.
        params.setMargins(p * 2, p, p * 2, p);
        progressBar.setLayoutParams(params);
        int childPadding = CocosRuntimeUtils.dpToPx(context, 2);
        progressBar.setPadding(childPadding, 0, childPadding, 0);
        addView(progressBar);

        // A default-style ProgressBar is the indeterminate spinner shown while progress is hidden.
        spinner = new ProgressBar(context, null);
        LinearLayout.LayoutParams spinnerLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        spinner.setLayoutParams(spinnerLayoutParams);
        addView(spinner);

        tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tipView.setTextColor(Color.parseColor("#ffd9d9d9"));
        // This must come after tipView is created, because setTipText renders into it straight
        // away.
        setTipText("正在获取游戏信息");
        tipView.setSingleLine();
        // Marquee ellipsizing keeps long tips on one line.
        tipView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tipView.setBackgroundDrawable(DrawableLoader
                .getBlackBackground(context));
        LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int r = CocosRuntimeUtils.dpToPx(context, 10);
        messageLayoutParams.setMargins(r, 0, r, 0);
        tipView.setLayoutParams(messageLayoutParams);
        r = CocosRuntimeUtils.dpToPx(context, 6);
        tipView.setPadding(r, 0, r, 0);
        addView(tipView);
        // Starts the dot loop; from here on, LoadingHandler keeps posting itself.
        handler.sendEmptyMessageDelayed(startIndex, dotIntervalMillis);
        // Leaves only the spinner and the tip visible until show() runs.
        hideProgress();
    }

    /**
     * Called by LoadingHandler on each tick and by both setters; for example, tip "T", speed 120.7
     * and dotIndex 2 render as "T 120KB/s..".
     */
    final void refreshTip() {
        tipView.setText(getTipTextWithDownloadSpeed() + dotFrames[dotIndex]);
    }

    private String getTipTextWithDownloadSpeed() {
        String tip = tipText;
        // Speeds of 1 or less are dropped; the rest are truncated to whole KB/s.
        if (downloadSpeed > 1) {
            tip = tip + " " + (int) downloadSpeed + "KB/s";
        }
        return tip;
    }

    /**
     * Reveals the bar and percentage and removes the spinner; nothing in this class hides them
     * again.
     */
    public void show() {
        progressBar.setVisibility(VISIBLE);
        percentText.setVisibility(VISIBLE);
        tipView.setVisibility(VISIBLE);
        hideSpinner();
    }

    /**
     * Both views get the truncated value, so 42.9 becomes 42 and "42%"; ProgressBar caps the bar
     * at its max of 100, while the text shows the value as given.
     */
    public void setProgress(float progress) {
        progressBar.setProgress((int) progress);
        percentText.setText((int) progress + "%");
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
        percentText.setVisibility(GONE);
    }

    public void hideSpinner() {
        spinner.setVisibility(GONE);
    }

    /**
     * Acts only while the float window is showing. The first back event of a new action is
     * recorded, and on DOWN the quit-loading dialog opens with a LoadingClickListener if the
     * runtime task is running. The event always goes on to the superclass.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (floatWindow.isShowing()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // For example, DOWN, UP, DOWN: each differs from the one before, so all are
                // recorded. The repeated DOWNs of a long press are skipped by the action match or
                // the repeat count.
                if ((lastKeyEvent != null && lastKeyEvent.getAction() == event
                        .getAction()) || event.getRepeatCount() > 0) {
                    return super.dispatchKeyEventPreIme(event);
                }
                lastKeyEvent = event;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (RuntimeShell.isTaskRunning()) {
                        RuntimeShell.showDialog(ViewUtils.TYPE_QUIT_LOADING,
                                new LoadingClickListener(this));
                    }
                }
            }
            return super.dispatchKeyEventPreIme(event);
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public TextView getPercentText() {
        return percentText;
    }

    public ProgressBar getProgressBar() {
        return progressBar;

    }

    public LoadingProgressController getProgressController() {
        return progressController;
    }

    /**
     * Must be set before key events arrive, since dispatchKeyEventPreIme reads it without a null
     * check.
     */
    public void setCurrentFloatWindow(DraggableWindow floatWindow) {
        this.floatWindow = floatWindow;
    }

    /**
     * Redraws at once instead of waiting for the next dot tick.
     */
    public void setDownloadSpeed(float downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
        refreshTip();
    }

    /**
     * Stores the base text and redraws at once, keeping the current dot frame and speed suffix.
     */
    public void setTipText(String tipText) {
        this.tipText = tipText;
        refreshTip();
    }
}
