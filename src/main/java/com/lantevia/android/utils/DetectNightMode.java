/*
 * Reports whether night mode fits right now, using a registered ambient light listener and the
 * local hour.
 */
package com.lantevia.android.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.format.Time;

/**
 * use for detecting if current status can be night mode.
 * implements sensor and localtime;
 */
public class DetectNightMode {
	private Context mContext;
	/**
	 * Stays -1 until the first sensor reading, which keeps canBeNightMode false until then.
	 */
	private float mLight=-1;
	private SensorManager mSensorManager;
	private Sensor mLightSensor;
	private Time mTime;
	private MySensorListener mSensorListener = new MySensorListener();
	 
	public DetectNightMode(Context context)
	{
		mContext=context;
		mSensorManager=(SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
		mLightSensor=mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		// The listener stays registered until release().
		mSensorManager.registerListener(mSensorListener,mLightSensor,SensorManager.SENSOR_DELAY_NORMAL);
		mTime=new Time();
	}

	public void release()
	{
		mSensorManager.unregisterListener(mSensorListener);
	}
	
	public boolean canBeNightMode()
	{
		mTime.setToNow();
		// Requires light below 4 lux and an hour from 0 to 6 or 23. For example, 2 lux at 23:30
		// gives true, and 2 lux at 7:10 gives false.
		if((mLight>=0&&mLight<4)&&(mTime.hour<=6||mTime.hour>=23))
		{
			return true;
		}else
		{
			return false;
		}
	}
	
	public class MySensorListener implements SensorEventListener
    {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float accuracy=event.accuracy;
			// For a light sensor, values[0] is the ambient illuminance in lux.
			float lux=event.values[0];
			
			mLight=lux;
			
		}
    	
    }

}
