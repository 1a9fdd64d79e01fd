/*
 * Shows one web app in a WebViewFragment for remote debugging, built from the extras of the Intent
 * that started it. The web-view debugging flag is on while this activity is in the foreground and
 * is switched off in onPause. The screen is kept on from creation until onStop. While resumed, the
 * activity listens to the accelerometer and asks the fragment to trigger its log when the device
 * is shaken hard.
 */
package com.lantevia.android.functions.debugWebApp;

import android.app.Fragment;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.standaloneMode.WebViewFragment;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebViewConfig;

public class DebugXwalkViewActivity extends BaseActivity implements SensorEventListener {

    /**
     * Keys that DebugAppListActivity uses for its extras. The whole extras bundle, including the
     * extra "DebugId" key, is handed to WebViewFragment.newInstance.
     */
    public static final String EXTRAS_WEB_APP_URL = "extras_web_app_url";
    public static final String EXTRAS_WEB_APP_ICON_URL = "extras_web_app_icon_url";
    public static final String EXTRAS_WEB_APP_NAME = "extras_web_app_name";
    public static final String EXTRAS_WEB_APP_ID = "extras_web_app_id";
    public static final String EXTRAS_WEB_APP_AUTHOR = "extras_web_app_author";

    private Fragment debugXwalkViewFragment;
    private SensorManager mSensorManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Also turned on in onResume, so debugging is active again after any pause.
        CloudBoxWebViewConfig.setDebuggingEnabled(true);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        debugXwalkViewFragment = WebViewFragment.newInstance(bundle, true);

        // The fragment is added over the whole content area. The tag is the only name for it, and
        // the sensor callback uses the field rather than looking the fragment up.
        getFragmentManager().beginTransaction().add(android.R.id.content, debugXwalkViewFragment, "DEBUGXWALKVIEWFRAGMENT").commit();

        // onCreate always runs before onResume, so the manager exists before the first
        // registerListener call.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored Intent. The fragment already built keeps the extras it was
        // given in onCreate.
        setIntent(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i("disable remote debug");
        // Stops shake detection while paused, so triggerLog is never called from the background.
        mSensorManager.unregisterListener(this);

        CloudBoxWebViewConfig.setDebuggingEnabled(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the keep-screen-on flag that onCreate set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Fires when any axis is above 17 m/s² in either direction. A phone lying still reads
            // about 9.8 on one axis and stays below this. A shake reading 18 on x triggers it, and
            // every event above the limit during one shake calls triggerLog again.
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)) {
                ((WebViewFragment) debugXwalkViewFragment).triggerLog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CloudBoxWebViewConfig.setDebuggingEnabled(true);
        // Registration happens again on every resume, matching the unregister in onPause.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }
}
