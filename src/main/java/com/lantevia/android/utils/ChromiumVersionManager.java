/*
 * Decides whether the web runtime needs updating by comparing a locally stored timestamp with a
 * remote config value, and stores that timestamp after a successful init. Both methods use the
 * "myPreference" preferences that the initializer also writes.
 */
package com.lantevia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.avos.avoscloud.AVAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChromiumVersionManager {

	public static boolean shouldUpdateXWalkRunTime(Context context)
	{
		SharedPreferences sharedPreferences=context.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
		// Defaults to 0 when nothing is stored, so any positive remote value reports that an
		// update is needed.
		long timestamp=sharedPreferences.getLong("xwalk_time_stamp", 0);
		
		AVAnalytics.updateOnlineConfig(context);
		String xWalkTimeStampStr=AVAnalytics.getConfigParams(context, "XWalkTimeStamp");
		// Long.parseLong throws NumberFormatException if the config parameter is absent or not
		// numeric.
		long xWalkTimeStamp=Long.parseLong(xWalkTimeStampStr);
		
		Log.i("aaaaaa","xwalktime:"+xWalkTimeStamp+"    timestamp:"+timestamp);
		
		// The comparison makes sense only if the remote value uses the same yyyyMMddHHmm numeric
		// form that doXWalkTimeStamp writes.
		if(xWalkTimeStamp>timestamp)
		{
			return true;
		}else
		{
			return false;
		}
		
	}
	
	public static void doXWalkTimeStamp(Context context)
	{
		Date date=new Date(System.currentTimeMillis());
		// The pattern gives a 12-digit number in the device's time zone; it fits a long, and
		// numeric order matches time order.
		SimpleDateFormat formatter=new SimpleDateFormat("yyyyMMddHHmm");
		String timeStr=formatter.format(date);
		long timestamp=Long.parseLong(timeStr);
		SharedPreferences sharedPreferences=context.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor completedEditor=sharedPreferences.edit();
		Log.i("aaaaaa","time:"+timestamp);
		completedEditor.putLong("xwalk_time_stamp", timestamp);
		completedEditor.commit();
		
	}
	
}
