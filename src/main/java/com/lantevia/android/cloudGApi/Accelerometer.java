/*
 * Bridges the device accelerometer to JavaScript in a CustomXWalkView. The page calls
 * watchAcceleration or getCurrentAcceleration with the names of global callback functions. Each
 * call registers a fresh MySensorListener that takes one reading, unregisters itself and evaluates
 * a script that passes an accel object to the stored success callback. Consent is asked once
 * through a CustomAlertDialog and saved under the "accelerometer" key of a SharedPreferences file
 * named after the app, so it survives restarts. Both entry points share the permission flag,
 * requestCount, the reading fields and the sensor manager, so a prompt opened by one blocks
 * prompting from the other until it is answered.
 */
package com.lantevia.android.cloudGApi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lantevia.android.R;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;
import com.lantevia.android.widget.customXWalkView.CustomXWalkView;

import org.xwalk.core.JavascriptInterface;

public class Accelerometer {
    private Context mContext;
    private SensorManager myManager;
    private Sensor myAccelerometer;
    /**
     * Last reading, shared by both listeners. Each event overwrites it, and the posted script
     * reads these fields when it runs on the UI thread, not when the event arrived.
     */
    private float[] xyz = new float[3];
    private long timeStamp;
    private CustomXWalkView myView = null;

    private String mSuccessCallback = null;
    private String mErrorCallback = null;

    private String getCurrentSuccessCallback = null;
    private String getCurrentErrorCallback = null;
    private Boolean permission = false; //判断有没有权限
    private MySensorListener mySensorListener;
    private MySensorListener getCurrentSensorListener;
    private SharedPreferences sharedPreferences = null;
    private SharedPreferences.Editor editor = null;
    /**
     * Counts calls since the last refusal. A dialog is only shown when the count is exactly 1, so
     * calls made while a prompt is open never open a second one. Refusal resets it to 0.
     */
    private int requestCount = 0; //判断是否请求过权限
    private String appName = null; //获取app名字用以sharedPreferences
    public Accelerometer(Context context, CustomXWalkView myView, String appName) {
        this.appName = appName;
        mContext = context;//上下文
        this.myView = myView;//view
        //获取手机加速度传感器
        myManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        myAccelerometer = myManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        xyz[0] = 0.0f; xyz[1] = 0.0f; xyz[2] = 0.0f;//x,y,z轴，初始化
        timeStamp = System.currentTimeMillis();//时间戳

        // Only the local parameter is trimmed here, so the preferences file is named after the
        // last path segment ("games/demo" gives "demo"). The field keeps the full string, which
        // the dialogs show.
        if (appName.contains("/")) {
            String[] temp = appName.split("/");
            appName = temp[temp.length-1];
        }
        sharedPreferences = this.mContext.getSharedPreferences(appName, 0);
        editor = sharedPreferences.edit();
        // Defaults to false, so an app with no stored answer always goes through the prompt once.
        permission = sharedPreferences.getBoolean("accelerometer",false);
    }
    @JavascriptInterface
    public void watchAcceleration(final String successCallback, final String errorCallback, final int watchId) {
        requestCount++;
        // The dialog is posted to the UI thread and answered later, so the permission check below
        // still sees false and does not start a second watch. The positive button starts it
        // instead.
        if (!permission && requestCount == 1) {
            LogUtil.i("wtf");
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, false, appName, Utils.getStringById(R.string.dialog_need_gravity));
            customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.admit));
            customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.refuse));
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() { //同意
                    permission = true;
                    editor.putBoolean("accelerometer", permission);
                    editor.commit();
                    // Starts the watch only after consent is committed, so later calls find
                    // permission true and skip the dialog.
                    watchAccelerationInvoke(successCallback, errorCallback);
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.setNegativeOnClickListener(new CustomAlertDialog.NegativeOnClickListener() {
                @Override
                public void onClick() { //拒绝
                    requestCount = 0;
                    permission = false;
                    editor.putBoolean("accelerometer", permission);
                    editor.commit();
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This is the only use of watchId: the page's timer with that id is
                            // cleared before the error callback receives an object whose message
                            // is 'permission denied'.
                            myView.evaluateJavascript(
                                    "clearInterval(" + watchId + ");" +
                                    "var err = {};" +
                                    "err.message = 'permission denied';" +
                                    errorCallback + "(err);",null);
                        }
                    });
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.show();
                }
            });
        }
        // Reached directly on every call once consent is stored, and each call registers another
        // one-shot listener.
        if (permission) {
            LogUtil.i("wtff2");
            watchAccelerationInvoke(successCallback, errorCallback);
        }
    }

    private void watchAccelerationInvoke (final String successCallback, final String errorCallback) {
        try {
            // Flag 0 makes the listener report through mSuccessCallback. That field is read when
            // the event fires, so a later call redirects a still-pending reading to the newer
            // callback.
            mySensorListener = new MySensorListener(0);
            mSuccessCallback = successCallback;
            mErrorCallback = errorCallback;
            //注册加速度传感器监听
            myManager.registerListener(mySensorListener, myAccelerometer, Integer.MAX_VALUE);
        } catch (final Exception e) {//抛出异常
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myView.evaluateJavascript(
                            "var err = {};" +
                                    "err.message = " + e + ";" +
                                    mErrorCallback + "(err);", null);
                }
            });
        }
    }

    @JavascriptInterface
    public void clearWatch(int watchId) {
        // Only the most recently created watch listener is unregistered. watchId is not consulted,
        // and nothing happens while permission is false.
        if (permission) {
            myManager.unregisterListener(mySensorListener);
        }
    }

    @JavascriptInterface
    public void getCurrentAcceleration(final String successCallback, final String errorCallback) {
        // Shares requestCount with watchAcceleration. If a watch prompt is already pending, the
        // count passes 1 and this call returns with neither a reading nor an error.
        requestCount++;
        if (permission) {
            getCurrentAccelerationInvoke(successCallback, errorCallback);
        } else if (requestCount == 1 && !permission) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, false, appName, Utils.getStringById(R.string.dialog_need_gravity));
            customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.admit));
            customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.refuse));
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() { //同意
                    permission = true;
                    editor.putBoolean("accelerometer", permission);
                    editor.commit();
                    getCurrentAccelerationInvoke(successCallback, errorCallback);
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.setNegativeOnClickListener(new CustomAlertDialog.NegativeOnClickListener() {
                @Override
                public void onClick() { //拒绝
                    // Refusal resets the counter, so the next call from either entry point prompts
                    // again.
                    requestCount = 0;
                    permission = false;
                    editor.putBoolean("accelerometer", permission);
                    editor.commit();
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            myView.evaluateJavascript(
                                    "var err = {};" +
                                            "err.message = 'permission denied';" +
                                            errorCallback + "(err);",null);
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

    private void getCurrentAccelerationInvoke (final String successCallback, final String errorCallback) {
        try {
            // Flag 1 routes the reading to the getCurrent callbacks. They are stored after
            // registration, and the listener reads them only when its event arrives.
            getCurrentSensorListener = new MySensorListener(1);
            //注册加速度传感器监听
            myManager.registerListener(getCurrentSensorListener, myAccelerometer, Integer.MAX_VALUE);
            this.getCurrentSuccessCallback = successCallback;
            this.getCurrentErrorCallback = errorCallback;
        } catch (final Exception e) {//抛出异常
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myView.evaluateJavascript(
                            "var err = {};" +
                                    "err.message = " + e + ";" +
                                    getCurrentErrorCallback + "(err);", null);
                }
            });
        }
    }

    /**
     * One-shot listener: flag 1 reports to the getCurrent callbacks and any other value to the
     * watch callbacks. Both kinds unregister on their first event.
     */
    private class MySensorListener implements SensorEventListener {
        private int listenerFlag = 0;

        private MySensorListener(int flag) {
            this.listenerFlag = flag;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            //修改加速度变量的值
            xyz[0] = event.values[0];//x
            xyz[1] = event.values[1];//y
            xyz[2] = event.values[2];//z
            // Wall-clock milliseconds at delivery, not the event's own timestamp. For example, x
            // 0.12, y 9.8 and z 0.3 produce "accel.x = 0.12;accel.y = 9.8;accel.z =
            // 0.3;accel.timeStamp = ..." ahead of the callback call.
            timeStamp = System.currentTimeMillis();//时间戳
            if (this.listenerFlag == 1) {
                //取消加速度传感器监听
                myManager.unregisterListener(this);
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myView.evaluateJavascript(
                                "var accel = {};" +
                                        "accel.x = " + xyz[0] + ";" + //输出x轴加速度
                                        "accel.y = " + xyz[1] + ";" + //输出y轴加速度
                                        "accel.z = " + xyz[2] + ";" + //输出z轴加速度
                                        "accel.timeStamp = " + timeStamp + ";" +
                                        getCurrentSuccessCallback + "(accel);", null);
                    }
                });
            } else {
                //取消加速度传感器监听
                myManager.unregisterListener(this);
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myView.evaluateJavascript(
                                "var accel = {};" +
                                        "accel.x = " + xyz[0] + ";" + //输出x轴加速度
                                        "accel.y = " + xyz[1] + ";" + //输出y轴加速度
                                        "accel.z = " + xyz[2] + ";" + //输出z轴加速度
                                        "accel.timeStamp = " + timeStamp + ";" +
                                        mSuccessCallback + "(accel);", null);
                    }
                });
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            //传感器精度发生变化时被触发
        }
    }

}
