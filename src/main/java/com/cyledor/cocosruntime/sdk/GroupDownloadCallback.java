/*
 * Handles events for one group archive download and starts the next step. Progress is written to
 * GroupManager's static byte counters and forwarded at most once per 100 ms, plus the final event.
 * On success for the current group, the temp file is moved into place and success is reported,
 * then the MD5 is checked. A mismatch deletes the result and restarts the download once before
 * reporting "download_verify_wrong". A match marks unzipping and starts unzipGroup.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.File;

class GroupDownloadCallback implements DownloadListener {

	private final String groupName;
	private final String tempFilePath;
	private final String targetDir;
	private final GroupManager.ProgressCallback callback;
	private final String groupUrl;
	/**
	 * Starts at 0, so the first progress event is always forwarded.
	 */
	private long lastProgressTime;

	GroupDownloadCallback(String groupName, String saveAsFile,
			String targetDir, GroupManager.ProgressCallback callback, String groupUrl) {
		this.groupName = groupName;
		this.tempFilePath = saveAsFile;
		this.targetDir = targetDir;
		this.callback = callback;
		this.groupUrl = groupUrl;
		this.lastProgressTime = 0;
	}

	@Override
	public void onStart() {
		CocosLog.debug("CocosRuntimeGroup",
				"Start to download group( " + this.groupName + " )!");
	}

	@Override
	public void onRetry(int times) {
		CocosLog.debug("CocosRuntimeGroup",
				"Retry to download group( " + this.groupName + " )!");
	}

	@Override
	public void onProgress(long currentSize, long totalSize) {
		GroupManager.downloadedBytes = currentSize;
		GroupManager.totalBytes = totalSize;

		long now = System.currentTimeMillis();
		// Example: events at t, t+50 and t+120 ms forward t and t+120 and drop t+50. An event
		// where the sizes are equal is forwarded regardless.
		if ((now - this.lastProgressTime > 100)
				|| (GroupManager.totalBytes == GroupManager.downloadedBytes)) {
			this.lastProgressTime = now;
			this.callback.onDownloadProgress(GroupManager.downloadedBytes,
					GroupManager.totalBytes);
		}
	}

	@Override
	public void onSuccess(File file) {
		// A download whose group is no longer current is ignored here and its files are left
		// untouched.
		if ((GroupManager.currentGroupName == null)
				|| (!GroupManager.currentGroupName.equals(this.groupName))) {
			CocosLog.debug("CocosRuntimeGroup",
					"Downloading group is ("
							+ GroupManager.currentGroupName
							+ "), ignore onSuccess() for group ("
							+ this.groupName + ")");
			return;
		}
		GroupManager.currentDownload = null;
		FileUtils.move(this.tempFilePath, this.targetDir);
		CocosLog.debug("CocosRuntimeGroup", "Download group ( " + this.groupName
				+ " ) succeed!");

		this.callback.onDownloadSuccess(GroupManager.totalBytes);
		// The check runs on the moved file at targetDir.
		if (!GroupManager.checkMd5(this.groupName, this.targetDir)) {
			FileUtils.deleteFile(this.targetDir);
			CocosLog.debug("CocosRuntimeGroup",
					"Download group ( " + this.groupName
							+ " ) md5 is wrong, sRetryTimes is : "
							+ GroupManager.retryTimes);

			// retryTimes is shared static state, so at most one re-download happens until
			// something else resets it.
			if (GroupManager.retryTimes < 1) {
				GroupManager.retryTimes += 1;

				GroupManager.downloadGroup(this.groupUrl, this.groupName,
						this.callback);
			} else {
				this.callback.onDownloadFailure("download_verify_wrong");
			}
		} else {
			GroupManager.setUnzipping(true);
			CocosLog.debug("CocosRuntimeGroup", "Start to unzip with thread priority: "
							+ GroupManager.threadPriority);
			GroupManager.unzipGroup(this.groupName, this.callback);
		}
	}

	@Override
	public void onFailure(String errorMsg) {
		CocosLog.error("CocosRuntimeGroup", "Download group ( " + this.groupName
				+ " ) failed!");
		GroupManager.currentDownload = null;
		this.callback.onDownloadFailure(errorMsg);
	}

	@Override
	public void onFinish() {
		CocosLog.debug("CocosRuntimeGroup",
				"Cancel to download group( " + this.groupName + " )!");
	}
}
