/*
 * Sets up a crash-reporting client. It resolves the API key, builds the config, info collector,
 * storage and error queue that every task shares, and then queues tasks that resend stored errors,
 * send batched reports and, when allowed, check for updates. Reports from reportThrowable or
 * reportException get storage, collected info and device data attached, and a ReportTask sends
 * them; a report that fails while offline is saved to the error queue. checkVersion runs a
 * VersionCheckTask, and results and failures are posted to the main looper. config, infoCollector
 * and errorQueue are package-visible so that these tasks can reach them.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class BugHDClient {

	private final Context appContext;

	final ClientConfig config;

	final InfoCollector infoCollector;

	final ErrorQueue errorQueue;
	
	private final Storage storage;

	BugHDClient(Context context) {
		this(context, null);
	}

	BugHDClient(Context context, String apiToken) {
		this(context, apiToken, true);
	}

	BugHDClient(Context context, String apiToken, boolean setDefault) {
		if (context == null)
			throw new NullPointerException("You must set a non-null context");
		// Keeping the application context means the client does not hold on to the Activity or
		// Service that was passed in.
		appContext = context.getApplicationContext();
		
		// if the apiToken is empty, read it from the manifest meta-data
		if(TextUtils.isEmpty(apiToken)){
			// Any failure here, including a manifest with no meta-data bundle, is caught and
			// leaves apiToken as it was.
			try {
				ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),PackageManager.GET_META_DATA);
				apiToken = appInfo.metaData.getString("BUG_HD_SDK_GENERAL_KEY");
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}

		// Only null is rejected: a missing manifest key yields null and throws, while an empty
		// token whose lookup threw stays empty and passes.
		if (apiToken == null)
			throw new NullPointerException("You must provide a BugHD General key");

		config = new ClientConfig(apiToken);
		infoCollector = new InfoCollector(appContext, config);
		
		storage = new Storage(appContext);
		
		// setup the error queue to be ready to send error data
		errorQueue = new ErrorQueue(config, appContext);
		// setup exception handler if it is not disabled
		if (setDefault)
			UncaughtHandlerInstaller.install(this);

		errorQueue.initialize();
		
		ContextInfoSender contextInfoSender = new ContextInfoSender(appContext, config);
		contextInfoSender.setStorage(storage);
		contextInfoSender.setInfoCollector(infoCollector);
		
		ReportSender reportSender = new ReportSender(config);
		reportSender.setContextInfoSender(contextInfoSender);
		
		// The error, batch and update-check work all go through TaskRunner, so the constructor
		// does not send anything itself.
		TaskRunner.execute(new SendErrorTask(this, reportSender));
		
		ReportBatcher batcher = new ReportBatcher(config);
		batcher.setStorage(storage);
		batcher.setInfoCollector(infoCollector);
		
		ReportScheduler scheduler = new ReportScheduler(config);
		scheduler.setReportBatcher(batcher);
		
		TaskRunner.execute(new SendUpdateTask(this, scheduler));
		
		
		// check for update
		UpdateChecker updateChecker = new UpdateChecker(appContext);
		updateChecker.setUpdateOption(config.updateOption);
		updateChecker.setUpdateSetting(config.updateSetting);
		// The update-check task is created only when the checker allows it under the configured
		// option and setting.
		if (updateChecker.shouldCheck()) {
			UpdateSender updateSender = new UpdateSender(appContext, config);
			updateSender.setUpdateChecker(updateChecker);
			
			TaskRunner.execute(new SendUpdateCheckTask(this, updateSender));
		}
	}

	/**
	 * Record an exception to BugHD with extra data.
	 * 
	 * @param throwable
	 *            The exception to send
	 * @param extraData
	 *            Provider of extra data attached to the report
	 */
	public final void reportThrowable(Throwable throwable, ExtraDataProvider extraData) {
		CrashReport report = new CrashReport(config, throwable);
		report.setExtraData(extraData);
		sendReport(report);
	}

	/**
	 * Adds context info to the report and posts it in the background.
	 * 
	 * @param error
	 *            error to send
	 */
	private void sendReport(CrashReport error) {
		// add context info
		error.setStorage(storage);
		error.setInfoCollector(infoCollector);
		error.setDeviceInfoProvider(new DeviceInfoProvider(appContext));
		// Each report gets its own ReportPoster; ReportTask also receives the CrashReport so that
		// it can save it to errorQueue when the device is offline.
		ReportPoster reportPoster = new ReportPoster(config);
		reportPoster.setCrashReport(error);

		TaskRunner.execute(new ReportTask(this, reportPoster, error));
	}

	/**
	 * Checks for the latest version of the application; the result is posted to the callback.
	 * @param appKey
	 * 				the app token of application
	 * @param appVersionCode
	 * 				the current version code
	 * @param callback
	 * 				receives the result on the main thread
	 */
	public final void checkVersion(String appKey, int appVersionCode, VersionCheckCallback callback) {
		// onStart runs on the caller's thread before the task is queued; a null callback throws
		// here.
		callback.onStart();
		TaskRunner.execute(new VersionCheckTask(this, appKey, appVersionCode, callback));
	}

	/**
	 * Record an exception to BugHD.
	 *
	 * @param throwable the exception to be reported
	 */
	public final void reportException(Throwable throwable) {
		CrashReport report = new CrashReport(config, throwable);
		report.useDefaultExtraData();
		sendReport(report);
	}

	/**
	 * Sends an HTTP Request collecting result from the server.
	 * 
	 * @param request
	 *            {@link Request}
	 * @return the response, or null on failure
	 */
	static String sendRequest(Request request) {
		// Every failure is logged and turned into a null return, so callers cannot tell offline,
		// bad-response and other errors apart.
		try {
			return request.send();
		} catch (OfflineException e) {
			Log.w("FIR", "Could not send install info to BugHD, saving to disk to send later");
		} catch (BadResponseException e) {
			Log.w("FIR", "Bad response when sending data to BugHD");
		} catch (Exception ex) {
			Logger.error("Problem sending error to BugHD", ex);
		}
		return null;
	}

	/**
	 * Get the current {@link ResultListener}
	 * 
	 * @return current {@link ResultListener}
	 */
	public final ResultListener getListener() {
		return config.listener;
	}

	/**
	 * Set the {@link ResultListener}
	 * 
	 * @param listener
	 *            {@link ResultListener}
	 */
	public final void setListener(ResultListener listener) {
		config.listener = listener;
	}

	/**
	 * Failures are delivered on the main thread through NotifyFailureTask; with a null callback
	 * nothing is posted.
	 */
	void notifyVersionCheckFailure(final Exception exception, final VersionCheckCallback callback) {
		if(callback != null){
			new Handler(Looper.getMainLooper())
			.post(new NotifyFailureTask(this, callback, exception));
		}
	}

}
