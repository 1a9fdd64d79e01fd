/*
 * Handles the outcome of unzipping a downloaded group archive. Every outcome clears GroupManager's
 * unzipping flag. Success also deletes the archive, records the group version, and reports success
 * with GroupManager.totalBytes. Cancellation is decided by the progress callback.
 */
package com.cyledor.cocosruntime.sdk;

class GroupUnzipCallback implements ZipUtils.ZipCallback {
	private final String zipName;
	private final String groupName;
	private final GroupManager.ProgressCallback callback;
	private final String zipPath;

	GroupUnzipCallback(String zipName, String groupName,
			GroupManager.ProgressCallback callback, String zipPath) {
		this.zipName = zipName;
		this.groupName = groupName;
		this.callback = callback;
		this.zipPath = zipPath;
	}

	@Override
	public void onSuccess() {
		GroupManager.setUnzipping(false);

		FileUtils.deleteFile(this.zipName);
		GroupVersionManager.setVersionCode(this.groupName, GroupManager.groupRoot);
		CocosLog.debug("CocosRuntimeGroup", "Unzip group ( " + this.groupName
				+ " ) succeed!");
		this.callback.onUnzipSuccess(GroupManager.totalBytes);
		// A cancel requested during unzipping leaves its listener here, and the cancel completes
		// only when the unzip finishes.
		if (GroupManager.cancelListener != null) {
			CocosLog.debug("CocosRuntimeGroup",
					"Unzipping DONE, notify cancel download was finished!");
			GroupManager.cancelListener.onCancelFinished();
			GroupManager.cancelListener = null;
		}
	}

	@Override
	public void onProgress(float progress) {
		this.callback.onUnzipProgress(progress);
	}

	@Override
	public void onError(String errorMsg) {
		CocosLog.error("CocosRuntimeGroup", "Unzip ( " + this.zipName
				+ " )failed! errorMsg: " + errorMsg);
		GroupManager.setUnzipping(false);
		this.callback.onUnzipFailure(errorMsg);
	}

	@Override
	public void onCancel() {
		GroupManager.setUnzipping(false);
		// On cancel, zipPath is deleted; on success, zipName is.
		FileUtils.deleteFile(this.zipPath);
		CocosLog.debug("CocosRuntimeGroup", "Unzip group ( " + this.groupName
				+ " ) interrupted!");
	}

	@Override
	public boolean isCancelled() {
		return this.callback.isCancelled();
	}
}
