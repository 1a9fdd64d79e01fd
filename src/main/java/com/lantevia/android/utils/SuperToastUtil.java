/*
 * Shows short on-screen messages as a SuperToast or, for an Activity context, as a Snackbar.
 * showMessage chooses between the two by the type of the context. The other helpers always show a
 * toast with a fixed or given duration in milliseconds.
 */
package com.lantevia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.Style;
import com.lantevia.android.LanteViaApplication;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

/**
 * SuperToast 通知帮助类
 */
public class SuperToastUtil {
    /**
     * Private so that the class is used only through its static helpers.
     */
    private SuperToastUtil() {

    }


    /**
     * 展示SuperToast
     *
     * @param context 上下文
     * @param message 展示内容
     */
    public static void simpleDisplay(Context context, String message) {
        // Plain toast shown for 1500 ms.
        SuperToast superToast = SuperToast.create(context, message, 1500);
        superToast.show();
    }

    /**
     * 展示Snackbar（Activity）或SuperToast
     *
     * @param context 上下文
     * @param message 展示内容
     */
    public static void showMessage(Context context,String message) {

            // A null context falls back to the application context, which is not an Activity, so
            // these messages end up as a toast.
            if(context == null){
                Log.i("vvvvvv","context null:"+message);
                context = LanteViaApplication.getApplication();
            }
            //Show the snackbar
        if(context instanceof Activity){
            Log.i("vvvvvv","instanceof activity");
            // Activity contexts get a short Snackbar with a blue action color.
            SnackbarManager.show(
                    Snackbar.with(context)
                            .text(message)
                            .actionColor(Color.parseColor("#2d91e1"))
                            .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
            );
        }else{
            Log.i("vvvvvv","not instanceof activity");
            // Other contexts get a 1000 ms toast with style id 3 and a fly-in animation.
            SuperToast superToast = SuperToast.create(context, message, 1000, Style.getStyle(3, SuperToast.Animations.FLYIN));
            superToast.show();
        }

    }

    /**
     * 绿色样式通知
     * @param context 上下文
     * @param message 消息
     * @param time 显示时长
     */
    public static void greenStyleDisplayWithTime(Context context, String message, int time) {
        // Same style and animation as the non-Activity branch of showMessage, shown for the given
        // duration.
        SuperToast.create(context, message, time, Style.getStyle(3, SuperToast.Animations.FLYIN)).show();
    }

    public static void greenStyleDisplay(Context context, String message) {
        // Uses a duration of 2000 ms.
        greenStyleDisplayWithTime(context, message, 2000);
    }

    public static void displayWithIcon(Context context,String msg,int icon){
        SuperToast superToast = new SuperToast(context);
        superToast.setDuration(1500);
        superToast.setText(msg);
        // Built through setters instead of create: 1500 ms, with the icon resource on the left of
        // the text.
        superToast.setIcon(icon, SuperToast.IconPosition.LEFT);
        superToast.show();
    }
}
