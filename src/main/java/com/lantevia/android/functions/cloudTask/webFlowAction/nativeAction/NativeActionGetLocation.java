/*
 * Located requests location updates and turns the first fix that is not 0,0 into a success
 * callback. A timeout posted when the call starts turns the lack of any fix into a failure. The
 * anonymous LocationListener and the timeout Runnable share the returns list: the listener adds to
 * it, and the timeout checks whether it is still empty. Located must run on a thread with a
 * Looper, because the no-argument Handler and the CountDownTimer both bind to the calling thread's
 * Looper.
 */
package com.lantevia.android.functions.cloudTask.webFlowAction.nativeAction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;

import com.lantevia.android.R;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Gets one location fix and reports it as a one-element list holding a map of latitude and
 * longitude doubles, or failure when no fix comes within 30 s. If neither the GPS nor the network
 * provider is on, it opens location settings and reports failure at once.
 */
public class NativeActionGetLocation extends NativeAction {
    /**
     * Both start at 0.0 and then hold the latest accepted fix; a fix of exactly 0,0 is never
     * stored.
     */
    private double mLatitude = 0.0;
    private double mLongitude = 0.0;
    public Context mGetLocationContext;
    NativeActionListener mActionGetLocationListener;
    LocationManager mLocationManager;
    LocationListener mLocationListener;
    /**
     * A single map holding latitude and longitude as Double values; this is the element added to
     * returns.
     */
    HashMap mGeoPoint = new HashMap();

    /**
     * The update listener and the timeout both use this list; while it is empty, no fix has been
     * reported.
     */
    public List<HashMap> returns = new ArrayList<>();

    public NativeActionGetLocation(Context context, Activity activity, NativeActionListener listener) {
        super(context, activity);
        mGetLocationContext = context;
        mActionGetLocationListener = listener;
    }

    /**
     * Picks one of three paths by provider state. With network on, it waits 1 s and then asks for
     * coarse updates. With GPS on but network off, it shows a settings prompt and asks for fine
     * updates at once. With both off, it opens settings and fails. Updates are requested at most
     * every 100 ms with no minimum distance.
     */
    public void Located() {
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                LogUtil.e("on location changed");
                // A fix at exactly 0,0 counts as empty and is skipped, so updates keep arriving
                // until a real fix comes or the timeout fires.
                if (location.getLongitude() == 0 && location.getLatitude() == 0) {
                    LogUtil.e("location 为空");
                } else {
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                    mGeoPoint.put("latitude", mLatitude);
                    mGeoPoint.put("longitude", mLongitude);

                    returns.add(mGeoPoint);
                    // report only the first fix, then stop listening
                    if (returns.size() > 0 && returns.size() == 1) {
                        mLocationManager.removeUpdates(mLocationListener);
                        try {
                            mActionGetLocationListener.onNativeActionSuccess(returns);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                LogUtil.e("on status changed");
            }

            @Override
            public void onProviderEnabled(String provider) {
                LogUtil.e("on provider enabled");
                LogUtil.e("provider:" + provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                LogUtil.e("on provider disabled");
                LogUtil.e("provider:" + provider);
            }
        };
        // This Criteria is used only by the GPS-only branch, which adds fine accuracy; the network
        // branch builds its own coarse Criteria when its timer finishes.
        Criteria criteria = new Criteria();
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false); //是否需要方位信息
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Finishes once, 1 s after start; the 100 ms ticks do nothing, so the timer only
                // delays the update request.
                CountDownTimer mCountDownTimer = new CountDownTimer(1000, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        Criteria criteria = new Criteria();
                        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                        criteria.setAltitudeRequired(false);
                        criteria.setBearingRequired(false); //是否需要方位信息
                        criteria.setPowerRequirement(Criteria.POWER_LOW);
                        // enabledOnly is false, so the provider is chosen from all providers,
                        // enabled or not, that best match the coarse, low-power criteria.
                        mLocationManager.requestLocationUpdates(mLocationManager.getBestProvider(criteria, false), 100, 0, mLocationListener);
                    }
                };
                mCountDownTimer.start();
            } else { //gps enabled
                // Network location is off here, so the user gets a 6 s snackbar whose action opens
                // location settings, while fine-accuracy updates start right away.
                SnackbarManager.show(
                        Snackbar.with(mContext)
                                .text(Utils.getStringById(R.string.open_high_accuracy_position))
                                .actionLabel(Utils.getStringById(R.string.enter_position_settings))
                                .actionColor(Color.parseColor("#2d91e1"))
                                .duration(6000)
                                .actionListener(new ActionClickListener() {
                                    @Override
                                    public void onActionClicked(Snackbar snackbar) {
                                        //进入手机位置服务
                                        Intent LocationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        mContext.startActivity(LocationIntent);
                                    }
                                }),
                        mActivity);
                criteria.setAccuracy(Criteria.ACCURACY_FINE);

                mLocationManager.requestLocationUpdates(mLocationManager.getBestProvider(criteria, false), 100, 0, mLocationListener);
            }
            // Without a fix in 30 s (as long as LocationManager.getCurrentLocation waits) the
            // listener is removed and the action fails, so the flow does not wait for ever.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 30 s count starts when Located is called, so in the network branch the 1
                    // s delay is part of it. Only an empty list leads to failure; once a fix has
                    // been reported, this does nothing, so at most one outcome is sent.
                    if (returns.isEmpty()) {
                        mLocationManager.removeUpdates(mLocationListener);
                        try {
                            mActionGetLocationListener.onNativeActionFailure(Utils.getStringById(R.string.position_fail));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 30000);
        } else {
            // No updates are requested on this path, so turning a provider on in settings does not
            // resume this call.
            Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mGetLocationContext.startActivity(gpsIntent);
            SuperToastUtil.greenStyleDisplay(mContext, Utils.getStringById(R.string.high_accuracy_and_restart_cloud_task));
            try {
                mActionGetLocationListener.onNativeActionFailure(Utils.getStringById(R.string.position_fail));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also updates this class's own listener field, because Located reports only through
     * mActionGetLocationListener.
     */
    @Override
    public void setNativeActionListener(NativeActionListener listener) {
        super.setNativeActionListener(listener);
        mActionGetLocationListener = listener;
    }

}
