/*
 * Lets page JavaScript ask for a photo, asking the user once for consent and remembering the
 * answer. The consent flag is read from SharedPreferences at construction under the key
 * takePicture. When it is set, getPicture starts TakePictureActivity at once. Otherwise it shows a
 * CustomAlertDialog whose accept button starts the activity and stores the flag, while refusal
 * answers the page through the error callback. The photo arrives later through getPictureCallback,
 * which uses the success callback saved by the last getPicture call, so getPicture must come
 * first.
 */
package com.lantevia.android.cloudGApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lantevia.android.R;
import com.lantevia.android.functions.takePicture.TakePictureActivity;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;
import com.lantevia.android.widget.customXWalkView.CustomXWalkView;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class TakePicture {
    private Context mContext;
    private static final int JS_REQUEST_CODE = 0x00;
    /**
     * This bundle is shared across calls. Each launch writes the same requestCode key again before
     * copying the bundle into the intent.
     */
    Bundle bundle = new Bundle();
    private String successCallback;
    private String errorCallback;
    /**
     * Cached copy of the stored consent. Refusal only clears this field and never writes it, so
     * the dialog appears again on the next request.
     */
    private boolean permission;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String appName;
    private CustomXWalkView customXWalkView;

    public TakePicture(Context context, CustomXWalkView customXWalkView, String appName) {
        this.mContext = context;
        this.appName = appName;
        this.customXWalkView = customXWalkView;

        // 取"/"后的最后一段作为SharedPreferences的名字
        if (appName.contains("/")) {
            String[] strings = appName.split("/");
            appName = strings[strings.length - 1];
        }

        sharedPreferences = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
        permission = sharedPreferences.getBoolean("takePicture", false);
        // The editor is kept so the accept handler can write consent later.
        editor = sharedPreferences.edit();
    }

    @JavascriptInterface
    public void getPicture(String callback, final String errorCallback) {
        // Stored on the instance because the photo result arrives later, through
        // getPictureCallback.
        this.successCallback = callback;
        this.errorCallback = errorCallback;
        if (permission) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    bundle.putInt("requestCode", JS_REQUEST_CODE);
                    intent.putExtras(bundle);
                    // 拍照后返回指定的activity
                    intent.putExtra("className", mContext.getClass().getName());
                    intent.setClass(mContext, TakePictureActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, false,
                    appName, Utils.getStringById(R.string.dialog_take_picture));
            customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.admit));
            customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.refuse));
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            bundle.putInt("requestCode", JS_REQUEST_CODE);
                            intent.putExtras(bundle);
                            // 拍照后返回指定的activity
                            intent.putExtra("className", mContext.getClass().getName());
                            intent.setClass(mContext, TakePictureActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                    // Consent is recorded after the launch has been posted. commit writes it
                    // synchronously, so a later instance reads true.
                    permission = true;
                    editor.putBoolean("takePicture", permission);
                    editor.commit();

                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.setNegativeOnClickListener(new CustomAlertDialog.NegativeOnClickListener() {
                @Override
                public void onClick() {
                    permission = false;
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the errorCallback argument captured by this closure and calls
                            // it without the window. prefix. For example, "onErr" yields
                            // "onErr({message:'permission denied'})".
                            customXWalkView.evaluateJavascript(errorCallback + "({message:'permission denied'})", null);
                        }
                    });

                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.show();
                }
            });
        }
    }

    /**
     * Called once the photo data is available. quote turns the data into an escaped JavaScript
     * string literal before it is passed to the saved success function, so data abc gives
     * onPic("abc");.
     */
    public void getPictureCallback(final String data) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customXWalkView.evaluateJavascript(successCallback + "(" + JSONObject.quote(data) + ");", null);
            }
        });
    }

}
