/*
 * Builds a centered dialog card holding a message and a cancel/confirm button pair, and rewrites
 * their texts from one of twelve dialog type codes. Callers attach the float windows, an optional
 * maintenance text and a ViewClickListener, then call setDialogType. onClick routes each button,
 * by the current type, to dismissing windows, calling the listener, opening system settings or
 * killing the process. A back press on a quit dialog hides the current window instead of
 * dismissing it, and in landscape the sides get extra padding when the view is attached.
 */
package com.cyledor.cocosruntime.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Serves as the click listener for both of its buttons and tells them apart by view id.
 */
public class ViewUtils extends LinearLayout implements View.OnClickListener {
    /**
     * 退出游戏
     */
    public static final int TYPE_QUIT_GAME = 0;
    /**
     * 退出加载过程
     */
    public static final int TYPE_QUIT_LOADING = 1;
    /**
     * 网络错误警告窗
     */
    public static final int TYPE_NETWORK_ERROR = 2;
    /**
     * 非WIFI下加载游戏资源警告窗
     */
    public static final int TYPE_NON_WIFI = 3;
    /**
     * 试玩结束警告窗
     */
    public static final int TYPE_DEMO_ENDED = 4;
    /**
     * 网络错误重试警告窗
     */
    public static final int TYPE_NETWORK_ERROR_RETRY = 5;
    /**
     * 游戏不兼容警告窗
     */
    public static final int TYPE_INCOMPATIBLE = 6;
    /**
     * 游戏在维护警告窗
     */
    public static final int TYPE_MAINTENANCE = 7;
    /**
     * 游戏信息获取失败警告窗
     */
    public static final int TYPE_INFO_FAILED = 8;
    /**
     * 游戏有新版本通知
     */
    public static final int TYPE_NEW_VERSION = 9;

    /**
     * 存储空间不足
     */
    public static final int TYPE_NO_SPACE = 10;

    /**
     * 文件校验失败
     */
    public static final int TYPE_VERIFY_FAILED = 11;

    /**
     * The callback for button presses; the dialog type decides in onClick which method runs, if
     * any, and whether it runs before or after a window is dismissed.
     */
    public interface ViewClickListener {
        void onConfirmClick(View view);

        void onCancelClick(View view);
    }

    /**
     * Ids assigned to the buttons in init and compared in onClick; the two values only need to
     * differ from each other.
     */
    private static final int CONFIRM_BUTTON_ID = 100;
    private static final int CANCEL_BUTTON_ID = 101;
    private Context context;
    /**
     * Last value passed to setDialogType; it drives onClick and back-key handling and stays 0
     * (TYPE_QUIT_GAME) until set.
     */
    private int dialogType;
    /**
     * Read only for TYPE_MAINTENANCE; null there selects the built-in maintenance message.
     */
    private String dialogContent;

    private LinearLayout mContentLayout, mButtonLayout;
    private TextView messageView;
    private Button confirmButton, cancelButton;

    /**
     * The window hosting this dialog; button handling dismisses it, and a quit dialog's back press
     * hides it.
     */
    private DraggableWindow currentFloatWindow;
    /**
     * A second window that only dismissAllWindows closes, on the non-WIFI cancel and new-version
     * cancel paths.
     */
    private DraggableWindow loadingFloatWindow;
    /**
     * Last back-key event acted on for quit dialogs; a new event with the same action is not acted
     * on.
     */
    private KeyEvent lastKeyEvent;

    /**
     * May stay null; every call site checks it before use.
     */
    private ViewClickListener listener;

    public ViewUtils(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ViewUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Builds a transparent full-size root that centers a card at least 245 dp tall. The card holds
     * a weighted message over a button row, with cancel on the left and confirm on the right. The
     * labels set here stay in place for any type that does not override them.
     */
    private void init() {
        setOrientation(VERTICAL);
        LinearLayout.LayoutParams parentLayoutParamsParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setGravity(Gravity.CENTER);
        this.setLayoutParams(parentLayoutParamsParams);

        // 20 dp is used for both the card's outer margins and its inner padding.
        int padding = CocosRuntimeUtils.dpToPx(context, 20);
        mContentLayout = new LinearLayout(context);
        mContentLayout.setGravity(Gravity.CENTER);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mContentLayout
                .setBackgroundDrawable(DrawableLoader.getDialogBackground(context));
        LinearLayout.LayoutParams contentLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayoutParams.setMargins(padding, padding, padding, padding);
        mContentLayout.setMinimumHeight(CocosRuntimeUtils.dpToPx(context, 245));
        mContentLayout.setPadding(padding, padding, padding, padding);
        mContentLayout.setLayoutParams(contentLayoutParams);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        messageView.setTextColor(Color.BLACK);
        messageView.setGravity(Gravity.CENTER);
        // Weight 1 lets the message take the card height left over after the button row.
        LinearLayout.LayoutParams messageLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
        messageLayoutParams.gravity = Gravity.CENTER;
        messageView.setLayoutParams(messageLayoutParams);
        mContentLayout.addView(messageView);

        mButtonLayout = new LinearLayout(context);
        mButtonLayout.setMinimumHeight(CocosRuntimeUtils.dpToPx(context, 50));
        mButtonLayout.setGravity(Gravity.CENTER);
        mButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 10 dp serves as the row's top margin and as each button's inner margin, giving a 20 dp
        // gap; halved to 5 dp, it is also the buttons' bottom text padding.
        int r = CocosRuntimeUtils.dpToPx(context, 10);
        buttonLayoutParams.setMargins(0, r, 0, 0);
        mButtonLayout.setLayoutParams(buttonLayoutParams);

        cancelButton = new Button(context);
        cancelButton.setId(CANCEL_BUTTON_ID);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelButton.setTextColor(Color.BLACK);
        cancelButton.setText("取消");
        cancelButton.setBackgroundDrawable(DrawableLoader
                .getButtonWhiteBackground(context));
        // Equal weights give both buttons the same width.
        LinearLayout.LayoutParams cancelButtonLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
        cancelButtonLayoutParams.setMargins(0, 0, r, 0);
        cancelButtonLayoutParams.gravity = Gravity.CENTER;
        cancelButton.setLayoutParams(cancelButtonLayoutParams);
        cancelButton.setOnClickListener(this);
        cancelButton.setPadding(0, 0, 0, r / 2);
        mButtonLayout.addView(cancelButton);

        confirmButton = new Button(context);
        confirmButton.setId(CONFIRM_BUTTON_ID);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setText("确定");
        confirmButton.setBackgroundDrawable(DrawableLoader
                .getButtonGreenBackground(context));
        LinearLayout.LayoutParams confirmButtonLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
        confirmButtonLayoutParams.setMargins(r, 0, 0, 0);
        confirmButtonLayoutParams.gravity = Gravity.CENTER;
        confirmButton.setLayoutParams(confirmButtonLayoutParams);
        confirmButton.setOnClickListener(this);
        confirmButton.setPadding(0, 0, 0, r / 2);
        mButtonLayout.addView(confirmButton);

        mContentLayout.addView(mButtonLayout);
        addView(mContentLayout);
    }

    /**
     * Null-safe, and it leaves the loading window open.
     */
    private void dismissCurrentWindow() {
        if (currentFloatWindow != null) {
            currentFloatWindow.dismiss();
        }
    }

    /**
     * Null-safe for each window and dismisses the current one first.
     */
    private void dismissAllWindows() {
        if (currentFloatWindow != null) {
            currentFloatWindow.dismiss();
        }
        if (loadingFloatWindow != null) {
            loadingFloatWindow.dismiss();
        }
    }

    /**
     * Opens wireless settings and falls back to the general settings screen if starting it throws.
     */
    private void openWirelessSettings() {
        Intent wifiSettingsIntent = new Intent(
                Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK is required when context is not an Activity; combined with MULTIPLE_TASK, the
        // screen opens as a task of its own.
        wifiSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(wifiSettingsIntent);
        } catch (Exception ex) {
            openSettings();
        }
    }

    /**
     * The last fallback: on failure only a toast is shown, and the dialog is left as it is.
     */
    private void openSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(settingsIntent);
        } catch (Exception ex) {
            CocosRuntimeUtils.showToast(context, "未找到有效设置页面");
        }
    }

    private String getDemoEndedBtnText() {
        String content = "";
        if (TextUtils.isEmpty(content)) {
            return "前往下载";
        }
        return content;
    }

    private String getDemoEndedContent() {
        String content = "";
        if (TextUtils.isEmpty(content)) {
            return "试玩结束,请前往应用中心,下载及安装正式游戏.";
        }
        return content;
    }

    private String getIncompatibleBtnText() {
        String content = "";
        if (TextUtils.isEmpty(content)) {
            return "升级";
        }
        return content;
    }

    private String getIncompatibleContent() {
        String content = "";
        if (TextUtils.isEmpty(content)) {
            return "您的版本过低，请升级应用";
        }
        return content;
    }

    /**
     * Stores the type and rewrites the message and labels. An unknown type is still stored but
     * changes no text, and a type that sets only some views leaves the rest as init or an earlier
     * call left them.
     */
    public void setDialogType(int type) {
        dialogType = type;
        switch (dialogType) {
            case TYPE_QUIT_GAME:
                confirmButton.setText("确定");
                cancelButton.setText("取消");
                messageView.setText("确定退出游戏吗?");
                break;
            case TYPE_NETWORK_ERROR:
            case TYPE_NETWORK_ERROR_RETRY:
                messageView.setText("连接异常,请检查网络设置.");
                cancelButton.setText("重试");
                confirmButton.setText("设置");
                break;
            case TYPE_QUIT_LOADING:
                confirmButton.setText("确定");
                cancelButton.setText("取消");
                messageView.setText("确定退出加载吗?");
                break;
            // Only the message changes, so the buttons keep whatever labels were last set.
            case TYPE_NON_WIFI:
                messageView.setText("加载游戏资源会消耗一定的流量,您目前使用的非WIFI网络,请确认是否继续.");
                break;
            case TYPE_DEMO_ENDED:
                confirmButton.setText(getDemoEndedBtnText());
                cancelButton.setText("返回");
                messageView.setText(getDemoEndedContent());
                break;
            case TYPE_INCOMPATIBLE:
                confirmButton.setText(getIncompatibleBtnText());
                cancelButton.setText("返回");
                messageView.setText(getIncompatibleContent());
                break;
            case TYPE_MAINTENANCE:
                confirmButton.setText("确定");
                cancelButton.setText("返回");
                // The default is written back into dialogContent, so later maintenance dialogs
                // reuse it until setDialogContent replaces it.
                if (dialogContent == null)
                    dialogContent = "游戏正在维护中,请稍候.";
                messageView.setText(dialogContent);
                break;
            case TYPE_INFO_FAILED:
                confirmButton.setText("确定");
                cancelButton.setText("返回");
                messageView.setText("获取游戏信息失败!");
                break;
            case TYPE_NEW_VERSION:
                confirmButton.setText("确定");
                cancelButton.setText("返回");
                messageView.setText("游戏新版发布啦,是否更新?");
                break;
            // Here cancel is labelled as retry and confirm as close, and onClick passes both
            // presses to the listener.
            case TYPE_NO_SPACE:
                cancelButton.setText("重试");
                confirmButton.setText("关闭");
                messageView.setText("空间不足，请清理空间后再重试！");
                break;
            case TYPE_VERIFY_FAILED:
                cancelButton.setText("重试");
                confirmButton.setText("关闭");
                messageView.setText("文件校验失败！");
                break;
        }
    }

    /**
     * True only for TYPE_QUIT_GAME and TYPE_QUIT_LOADING.
     */
    public boolean isQuitDialog() {
        if (dialogType == TYPE_QUIT_GAME || dialogType == TYPE_QUIT_LOADING) {
            return true;
        }
        return false;
    }

    /**
     * Acts only for quit dialogs. The first back event of each new action is recorded, and on DOWN
     * the current window is hidden rather than dismissed. Other types and keys are left alone, and
     * the event always goes on to the superclass.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (dialogType == TYPE_QUIT_GAME || dialogType == TYPE_QUIT_LOADING) {
                // A DOWN that follows a DOWN, as in a long press, is passed through without hiding
                // again.
                if (lastKeyEvent != null
                        && lastKeyEvent.getAction() == event.getAction()) {
                    return super.dispatchKeyEventPreIme(event);
                }
                lastKeyEvent = event;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (currentFloatWindow != null) {
                        currentFloatWindow.hide();
                    }
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Checked once on attach: in landscape, 100 dp of side padding narrows the card.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //范围进行扩展
            int padding = CocosRuntimeUtils.dpToPx(context, 100);
            setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Routes by button id, then by dialogType. On cancel, quit, network and no-space/verify types
     * dismiss the current window and then call onCancelClick. New-version dismisses both windows
     * with no callback, and maintenance, info-failed and incompatible do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == CANCEL_BUTTON_ID) {
            switch (dialogType) {
                case TYPE_QUIT_GAME:
                case TYPE_QUIT_LOADING:
                case TYPE_NETWORK_ERROR:
                case TYPE_NETWORK_ERROR_RETRY:
                    dismissCurrentWindow();
                    if (listener != null) {
                        listener.onCancelClick(v);
                    }
                    break;
                // For demo-ended, cancel ends the process outright with no listener call.
                case TYPE_DEMO_ENDED:
                    CocosRuntimeUtils.killProcess();
                    break;
                // The listener runs first, then both windows are dismissed.
                case TYPE_NON_WIFI:
                    if (listener != null) {
                        listener.onCancelClick(v);
                    }
                    dismissAllWindows();
                    break;
                case TYPE_NEW_VERSION:
                    dismissAllWindows();
                    break;
                case TYPE_MAINTENANCE:
                case TYPE_INFO_FAILED:
                case TYPE_INCOMPATIBLE:
                    break;
                case TYPE_NO_SPACE:
                case TYPE_VERIFY_FAILED:
                    dismissCurrentWindow();
                    if (listener != null) {
                        listener.onCancelClick(v);
                    }
                    break;
                // Unlisted types only dismiss the current window on cancel.
                default:
                    dismissCurrentWindow();
                    break;
            }
        } else if (id == CONFIRM_BUTTON_ID) {
            // On confirm, quit and no-space/verify types dismiss and then call onConfirmClick, and
            // demo-ended kills the process. Non-WIFI and new-version call the listener before
            // dismissing. Incompatible, maintenance, info-failed and unknown types do nothing.
            switch (dialogType) {
                case TYPE_QUIT_GAME:
                case TYPE_QUIT_LOADING:
                case TYPE_NO_SPACE:
                case TYPE_VERIFY_FAILED:
                    dismissCurrentWindow();
                    if (listener != null) {
                        listener.onConfirmClick(v);
                    }
                    break;
                case TYPE_DEMO_ENDED:
                    CocosRuntimeUtils.killProcess();
                    break;
                // Opens settings without dismissing, so the dialog stays up.
                case TYPE_NETWORK_ERROR_RETRY:
                case TYPE_NETWORK_ERROR:
                    openWirelessSettings();
                    break;
                case TYPE_NON_WIFI:
                case TYPE_NEW_VERSION:
                    if (listener != null) {
                        listener.onConfirmClick(v);
                    }
                    dismissCurrentWindow();
                    break;
                case TYPE_INCOMPATIBLE:
                case TYPE_MAINTENANCE:
                case TYPE_INFO_FAILED:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the window that the buttons dismiss and that a quit dialog's back press hides.
     */
    public void setCurrentFloatWindow(DraggableWindow floatWindow) {
        this.currentFloatWindow = floatWindow;
    }

    /**
     * Takes effect only if called before setDialogType(TYPE_MAINTENANCE).
     */
    public void setDialogContent(String content) {
        dialogContent = content;
    }

    public void setLoadingFloatWindow(DraggableWindow window) {
        this.loadingFloatWindow = window;
    }

    /**
     * Replaces any previous listener; with null, the buttons still dismiss or act but make no
     * callback.
     */
    public void setOnButtonClickListener(ViewClickListener listener) {
        this.listener = listener;
    }
}
