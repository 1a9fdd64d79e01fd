/*
 * Background step of BugHDClient.checkVersion: it builds a VersionCheckRequest from the shared
 * config, freshly collected info, the app id and the version code, then fetches and parses the
 * response and posts the parsed version to the callback on the main looper.
 */
package im.fir.sdk;

import android.os.Handler;
import android.os.Looper;

final class VersionCheckTask implements Runnable {
	
	final BugHDClient client;
	final String appId;
	final int versionCode;
	final VersionCheckCallback callback;
	
	VersionCheckTask(final BugHDClient client, final String appId, final int versionCode, final VersionCheckCallback callback) {
		this.client = client;
		this.appId = appId;
		this.versionCode = versionCode;
		this.callback = callback;
	}
	@Override
	public final void run() {
		try {
			VersionCheckRequest versionCheckRequest = new VersionCheckRequest(client.config, client.infoCollector.collect(), appId, versionCode);
			String version = ResponseParser.parse(versionCheckRequest.fetch());
			// A null parsed version posts nothing, so the callback then gets neither a result nor
			// a failure.
			if(version != null && callback != null){
				new Handler(Looper.getMainLooper()).post(new NotifyVersionTask(client, callback, version));
			}
		} catch (OfflineException ex) {
			client.notifyVersionCheckFailure(ex, callback);
		} catch (BadResponseException ex) {
			client.notifyVersionCheckFailure(ex, callback);
		} catch (Exception ex) {
			client.notifyVersionCheckFailure(ex, callback);
		}
	}
}
