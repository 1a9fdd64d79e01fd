/*
 * Sets up the Crosswalk web runtime and, when it is missing, downloads it while showing progress
 * in a notification. startInitializer builds one shared listener with an XWalkInitializer and an
 * XWalkUpdater, then starts an async init. If init fails, the updater downloads the runtime in the
 * background and its callbacks redraw a custom-layout notification with id 0. When the download
 * completes, init runs again. All state is static, so every callback and the broadcast receiver
 * share the same notification, views and progress flag. Tapping the notification broadcasts
 * CLEAR_ACTION back to this class, which asks the user to confirm cancelling.
 */
package com.lantevia.android.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.R;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;

import org.xwalk.core.XWalkInitializer;
import org.xwalk.core.XWalkUpdater;

/**
 * Serves as the init listener, the download listener and the receiver for the notification's
 * cancel broadcast.
 */
public class ChromiumEnableInitializer extends BroadcastReceiver implements
		XWalkInitializer.XWalkInitListener,
		XWalkUpdater.XWalkBackgroundUpdateListener{

	static RemoteViews mRemoteViews=null;
	static NotificationManager mManager=null;
	static Notification mNotification;
	static Intent mIntent=null;
	static String CLEAR_ACTION="com.lantevia.android.action.download_cancel";
	static PendingIntent clearIntent=null;
	static PendingIntent pIntentFile=null;
	/**
	 * Created once on the first call to startInitializer that has a non-null activity, then reused
	 * for the life of the process.
	 */
	static ChromiumEnableInitializer mChromiumEnableInitializer;
	static Activity mActivity;
	static XWalkInitializer mXWalkInitializer;
	static XWalkUpdater mXWalkUpdater;
	/**
	 * Last percentage drawn into the notification, used to throttle redraws.
	 */
	static int mLastPercent;
	/**
	 * Set when a download starts and cleared on cancel, failure, init failure or init success, so
	 * a second initAsync is not started while one is running.
	 */
	static boolean isInProgress=false;

	/**
	 * The first call builds the initializer, updater, notification and download URL; later calls
	 * reuse them but still replace mActivity, which the callbacks use for preferences and pending
	 * intents.
	 */
	public static void startInitializer(Activity context)
	{
		Log.i("aaaaaa","start init lizeerrr");
            mActivity=context;
            if(null!=mActivity&&null==mChromiumEnableInitializer)
            {
                mChromiumEnableInitializer=new ChromiumEnableInitializer();
                mXWalkInitializer=new XWalkInitializer(mChromiumEnableInitializer,mActivity);
                mXWalkUpdater=new XWalkUpdater(mChromiumEnableInitializer, mActivity);
                mManager=(NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                mRemoteViews=new RemoteViews(mActivity.getPackageName(),R.layout.notification_download);
                mNotification=new Notification();
                // Must run after mXWalkUpdater exists, because it sets the updater's download URL.
                configureByCpuInfo();
            }
            
            // While a download or init is running, the user gets a toast instead of a second init.
            if(!isInProgress)
            {
            	Log.i("aaaaaa","upadte xwalk runtime");
                mXWalkInitializer.initAsync();
            }else{
            	SuperToastUtil.showMessage(LanteViaApplication.getApplication().getCurrentActivity(),Utils.getStringById(R.string.initializing_chromium_kernel));
            }
            
	}

	@Override
	public void onXWalkUpdateStarted() {
		Log.i("aaaaaa", "xwalk update start ");
		mNotification.contentView=mRemoteViews;
		mNotification.icon=R.drawable.ic_get_app_white;
		// Ongoing keeps the notification from being swiped away while the download runs.
		mNotification.flags=Notification.FLAG_ONGOING_EVENT; 
		
		/*set cancel downlaod button*/
		Intent intentClear=new Intent(mActivity,ChromiumEnableInitializer.class);
		intentClear.setAction(CLEAR_ACTION);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the tap
		// always carries this intent.
		clearIntent=PendingIntent.getBroadcast(mActivity, 0, intentClear,PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);
		mNotification.contentIntent=clearIntent;
		
		mRemoteViews.setProgressBar(R.id.download_progress,100,0,false);
		mRemoteViews.setTextViewText(R.id.file_name,Utils.getStringById(R.string.chromium_kernel));
		mRemoteViews.setTextViewText(R.id.download_text, "0%");
		// Every notify in this class uses id 0, so each call updates the same notification instead
		// of adding a new one.
		mManager.notify(0, mNotification);
		isInProgress=true;
		SuperToastUtil.showMessage(LanteViaApplication.getApplication().getCurrentActivity(),Utils.getStringById(R.string.start_download_chromium_kernel));
		Log.i("xwalk download", "on xwalkUpdateStarted");
	}

	@Override
	public void onXWalkUpdateProgress(int percentage) {
	    int percents=percentage;
		
		// Redraws only when progress has moved more than 5 points since the last redraw, for
		// example last 10: 15 is skipped and 16 is drawn.
		if(percents-mLastPercent>5){
			mRemoteViews.setProgressBar(R.id.download_progress,100,percents,false);
			mRemoteViews.setTextViewText(R.id.download_text, percents+"%");
			mManager.notify(0, mNotification);
			mLastPercent=percents;
		}
		
		Log.i("xwalk download" ,"on xwalkUpdateProgress:"+percentage);
	}

	@Override
	public void onXWalkUpdateCancelled() {
		Log.i("xwalk download","onXwalkUpdateCanceled");
		SuperToastUtil.showMessage(LanteViaApplication.getApplication().getCurrentActivity(),Utils.getStringById(R.string.chromium_kernel_download_cancel));
		mRemoteViews.setTextViewText(R.id.download_text, Utils.getStringById(R.string.cancel_download));
		// Auto-cancel replaces the ongoing flag so the finished notification can be dismissed.
		mNotification.flags=Notification.FLAG_AUTO_CANCEL;
		mManager.notify(0, mNotification);
		isInProgress=false;
	}

	@Override
	public void onXWalkUpdateFailed() {
		isInProgress=false;
		mRemoteViews.setTextViewText(R.id.download_text, Utils.getStringById(R.string.download_fail));
		mNotification.flags=Notification.FLAG_AUTO_CANCEL;
		mManager.notify(0, mNotification);
		SuperToastUtil.showMessage(LanteViaApplication.getApplication().getCurrentActivity(),Utils.getStringById(R.string.chromium_kernel_download_fail));
		Log.i("xwalk download","onXwalkUpdateFailed");
	}

	@Override
	public void onXWalkUpdateCompleted() {
		Log.i("xwalk download","on xwalk update completed");
		mRemoteViews.setTextViewText(R.id.download_text, Utils.getStringById(R.string.download_complete));
		mNotification.flags=Notification.FLAG_AUTO_CANCEL;
		mManager.notify(0, mNotification);
		// Runs init again so the newly downloaded runtime is loaded; isInProgress stays true until
		// an init callback clears it.
		mXWalkInitializer.initAsync();
	}

	@Override
	public void onXWalkInitStarted() {
		Log.i("xwalk download","on xwalk init started");
	}

	@Override
	public void onXWalkInitCancelled() {
		Log.i("xwalk download","on xwalk init canceled");
		SuperToastUtil.showMessage(LanteViaApplication.getApplication().getCurrentActivity(),Utils.getStringById(R.string.chromium_kernel_install_cancel));
		isInProgress=false;
	}

	@Override
	public void onXWalkInitFailed() {
		// An init failure is what starts the background download of the runtime.
		mXWalkUpdater.updateXWalkRuntime();
		isInProgress=false;
		SharedPreferences sharedPreferences=mActivity.getSharedPreferences("myPreference", Activity.MODE_PRIVATE);
		SharedPreferences.Editor completedEditor=sharedPreferences.edit();
		// Resetting the flag makes the next successful init show the success toast.
		completedEditor.putBoolean("xwalk_initialize_complete", false);
		completedEditor.commit();
		Log.i("xwalk download","on xwalk init failed");
	}

	@Override
	public void onXWalkInitCompleted() {
		SharedPreferences sharedPreferences=mActivity.getSharedPreferences("myPreference", Activity.MODE_PRIVATE);
		// The old value is read before it is overwritten, so the toast appears only on the first
		// success after a failure or a fresh install.
		boolean isInitializeComplete=sharedPreferences.getBoolean("xwalk_initialize_complete", false);
		
		SharedPreferences.Editor completedEditor=sharedPreferences.edit();
		completedEditor.putBoolean("xwalk_initialize_complete", true);
		completedEditor.commit();
		
		if(!isInitializeComplete)
		{
			SuperToastUtil.showMessage(LanteViaApplication.getApplication().getCurrentActivity(),Utils.getStringById(R.string.chromium_kernel_install_successfully));
		}
		// Records when the runtime was last initialized; ChromiumVersionManager compares this with
		// a remote value.
		ChromiumVersionManager.doXWalkTimeStamp(mActivity);
		isInProgress=false;
		Log.i("xwalk download ","on xwalk init completed");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		Log.i("aaaaaa", "on receive clear action");
		// Only the cancel action from the notification is handled; the dialog is shown on the
		// application's current activity.
		if(action.equals(CLEAR_ACTION))
		{
			/* show dialog*/
			final CustomAlertDialog customAlertDialog=new CustomAlertDialog(LanteViaApplication.getApplication().getCurrentActivity(),R.style.customShareDialog,false,Utils.getStringById(R.string.dialog_warning),Utils.getStringById(R.string.confirm_cancel_download));
			customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.cancel_download));
			customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.continue_download));
			
			customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
				
				@Override
				public void onClick() {
					// The notification text and flags are changed here as well, so the
					// notification shows the cancelled state once the user confirms.
					mXWalkUpdater.cancelBackgroundDownload();
					mRemoteViews.setTextViewText(R.id.download_text, Utils.getStringById(R.string.download_cancel));
					mNotification.flags=Notification.FLAG_AUTO_CANCEL;
					mManager.notify(0, mNotification);
					customAlertDialog.dismiss();
				}
			});
			
			customAlertDialog.setNegativeOnClickListener(new CustomAlertDialog.NegativeOnClickListener() {
				
				@Override
				public void onClick() {
					customAlertDialog.dismiss();
				}
			});
			customAlertDialog.show();		
		}
	}
	
	/**
	 * Picks the runtime APK for this device from its primary ABI and the app's version code. For
	 * example, "arm64-v8a" contains "arm" and "64" and selects the arm_64 file. An ABI containing
	 * neither "x86" nor "arm" leaves the URL unset.
	 */
	public static void configureByCpuInfo()
	{
		int versionCode=Utils.getVersionCode(LanteViaApplication.getApplication());
		
		String cpuInfo=Build.CPU_ABI;
		cpuInfo=cpuInfo.toLowerCase();
		
		if(cpuInfo.contains("x86"))
		{
			if(cpuInfo.contains("64"))
			{
				mXWalkUpdater.setXWalkApkUrl(VersionConfiguration.mChromiumHost+"cloudbox_chromium_kernel_x86_64_"+versionCode+".apk");
			}else{
				mXWalkUpdater.setXWalkApkUrl(VersionConfiguration.mChromiumHost+"cloudbox_chromium_kernel_x86_32_"+versionCode+".apk");
			}
		}

		if(cpuInfo.contains("arm"))
		{
			if(cpuInfo.contains("64"))
			{
				mXWalkUpdater.setXWalkApkUrl(VersionConfiguration.mChromiumHost+"cloudbox_chromium_kernel_arm_64_"+versionCode+".apk");
			}else{
				mXWalkUpdater.setXWalkApkUrl(VersionConfiguration.mChromiumHost+"cloudbox_chromium_kernel_arm_32_"+versionCode+".apk");
			}
		}
		
		
		
	}
	/**
	 * Sets a URL only when the app version code is 74; any other version does nothing.
	 */
	private static void getApk()
	{
		int versionCode=Utils.getVersionCode(LanteViaApplication.getApplication());
		
		switch(versionCode)
		{
		case 74:
			
			updateXwalk(74);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uses the same ABI-to-file mapping as configureByCpuInfo, but with the given version instead
	 * of the app's version code.
	 */
	private static void updateXwalk(int version)
	{
		String cpuInfo=Build.CPU_ABI;
		cpuInfo=cpuInfo.toLowerCase();
		
		if(cpuInfo.contains("x86"))
		{
			if(cpuInfo.contains("64"))
			{
				mXWalkUpdater.setXWalkApkUrl(VersionConfiguration.mChromiumHost+"cloudbox_chromium_kernel_x86_64_"+version+".apk");
			}else{
				mXWalkUpdater.setXWalkApkUrl(VersionConfiguration.mChromiumHost+"cloudbox_chromium_kernel_x86_32_"+version+".apk");
			}
		}

		if(cpuInfo.contains("arm"))
		{
			if(cpuInfo.contains("64"))
			{
				Log.i("aaaaaa","arm 64646464464644646");
				mXWalkUpdater.setXWalkApkUrl(VersionConfiguration.mChromiumHost+"cloudbox_chromium_kernel_arm_64_"+version+".apk");
			}else{
				Log.i("aaaaaa","arm 32323232323232323");
				mXWalkUpdater.setXWalkApkUrl(VersionConfiguration.mChromiumHost+"cloudbox_chromium_kernel_arm_32_"+version+".apk");
			}
		}
	}

}
