/*
 * Runnable that sends one crash report through its ReportPoster. When the send fails with
 * OfflineException, the CrashReport is kept in the client's error queue for a later attempt; other
 * failures are only logged.
 */
package im.fir.sdk;

import android.util.Log;

final class ReportTask implements Runnable {

	final BugHDClient client;
	final ReportPoster report;
	final CrashReport error;

	ReportTask(final BugHDClient client, final ReportPoster report, final CrashReport error) {
		this.client = client;
		this.report = report;
		this.error = error;
	}

	@Override
	public final void run() {
		try {
			report.send();
		} catch (OfflineException ex) {
			Log.w("FIR", "Could not send error(s) to BugHD, saving to disk to send later");
			client.errorQueue.save(error);
		} catch (BadResponseException ex) {
			Log.w("FIR", "Bad response when sending data to BugHD");
		} catch (Exception ex) {
			Logger.error("Problem sending error to BugHD", ex);
		}
	}
}
