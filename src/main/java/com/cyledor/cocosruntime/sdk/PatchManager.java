/*
 * Downloads and applies patch archives for a group, keeping one set of static state, so only one
 * patch operation is tracked at a time. startFetch resets the retry counter and calls
 * downloadPatch. downloadPatch records the handle and current patch name, then downloads to
 * "<group dir>/patch_<name>.zip.temp" with GroupPatchDownloadListener handling the result.
 * unzipPatch extracts "patch_<name>.zip" into the game directory through GroupPatchUnzipListener.
 * cancel stops a running download, and while an unzip runs it parks the listener until the unzip
 * ends.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class PatchManager {
	public static final String TAG = "CocosRuntimeGroupPatch";
	/**
	 * Handle of the running download, or null; cancel clears it.
	 */
	static DownloadHandle downloadTask = null;
	/**
	 * Set only by cancel while an unzip is running.
	 */
	static GroupManager.CancelListener cancelCallback = null;
	/**
	 * Passed to unzipFileAsync as its retry count.
	 */
	static int maxRetryTimes = 5;

	static String currentPatchName = null;

	static long downloadedBytes = 0L;

	static long totalBytes = 1L;

	private static boolean unzipping = false;

	static int retryCount = 0;

	/**
	 * Returns null for null or empty names or when the group has no patch index; otherwise returns
	 * the index's lookup result.
	 */
	protected static PatchFile findPatchFile(String groupName, String patchName) {
		if ((groupName != null) && (groupName.length() != 0)
				&& (patchName != null) && (patchName.length() != 0)) {
			PatchIndex pi = GroupManager.getPatchIndex(groupName);
			if (pi != null) {
				return pi.getPatchFile(patchName);
			}
			return null;
		}
		return null;
	}

	/**
	 * The listener is used on every path, so it must not be null. It gets onDownloadCancelled only
	 * if a download was running. It then gets onUnzipPending and is stored, or gets
	 * onCancelFinished at once.
	 */
	protected static void cancel(GroupManager.CancelListener listener) {
		currentPatchName = null;
		if (downloadTask != null) {
			downloadTask.cancel(true);
			downloadTask = null;
			listener.onDownloadCancelled();
		}
		if (isUnzipping()) {
			CocosLog.debug("CocosRuntimeGroupPatch", "Unzipping, waiting ...");
			listener.onUnzipPending();
			cancelCallback = listener;
		} else {
			CocosLog.debug("CocosRuntimeGroupPatch",
					"No unzipping, notify cancel finished ...");
			listener.onCancelFinished();
		}
	}

	/**
	 * List entries are joined to gameDirPath by plain concatenation. An entry that is not a string
	 * is skipped and the loop continues. The list file is deleted after all entries are processed.
	 */
	protected static void deleteListedFiles(String patchName) {
		String listPath = RuntimeConfig.gameDirPath + "cc-deleted-files-"
				+ patchName + ".json";
		if (FileUtils.fileExists(listPath)) {
			JSONArray array = FileUtils.readJsonArray(listPath);
			for (int i = 0; i < array.length(); i++) {
				try {
					String filePath = array.getString(i);
					filePath = RuntimeConfig.gameDirPath + filePath;
					if (!isInsideGameRoot(filePath)) {
						CocosLog.warn("CocosRuntimeGroupPatch",
								"Skipping " + filePath + ", it is outside the game root");
					} else if (!FileUtils.fileExists(filePath)) {
						CocosLog.debug("CocosRuntimeGroupPatch",
								"Deleting file failed. Cannot find " + filePath);
					} else {
						FileUtils.deleteFile(filePath);
						CocosLog.debug("CocosRuntimeGroupPatch", "Delete "
								+ filePath + " success");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			FileUtils.deleteFile(listPath);
		} else {
			CocosLog.warn("CocosRuntimeGroupPatch", "cc-deleted-files-"
					+ patchName + ".json" + " doesn't exist");
		}
	}

	/**
	 * Canonical paths resolve ".." and links, so an entry like "../x" lands outside and is
	 * rejected. The trailing separator stops a sibling such as "/game2" from matching base
	 * "/game". An IOException counts as outside.
	 */
	private static boolean isInsideGameRoot(String filePath) {
		try {
			String base = new File(RuntimeConfig.gameDirPath).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	protected static void startFetch(final String url, final String groupName,
			final String patchName, final GroupManager.ProgressCallback callback) {
		retryCount = 0;
		downloadPatch(url, groupName, patchName, callback);
	}

	protected static boolean isUnzipping() {
		return unzipping;
	}

	/**
	 * The group's patch index and patch entry are dereferenced directly, so both must exist.
	 */
	protected static boolean checkMd5(String groupName, String patchName,
			String patchFilePath) {
		CocosLog.debug("CocosRuntimeGroupPatch", "Checking MD5 of ( "
				+ patchFilePath + " ) ...");
		boolean ret = false;
		if (FileUtils.verifyMd5(patchFilePath, GroupManager
				.getPatchIndex(groupName).getPatchFile(patchName).getMd5())) {
			ret = true;
			CocosLog.debug("CocosRuntimeGroupPatch",
					"The MD5 of patch zip ( " + patchName + " ) is correct!");
		} else {
			CocosLog.error("CocosRuntimeGroupPatch",
					"The MD5 of patch zip ( " + patchName + " ) is wrong!");
		}
		return ret;
	}

	protected static void unzipPatch(final String url, final String groupName,
			final String patchName, final GroupManager.ProgressCallback callback) {
		String filedir = "patch_" + patchName;
		String groupDirPath = RuntimeConfig.groupDirPath + groupName
				+ "/";
		// Same path downloadPatch uses as its final file, without ".temp".
		String filePath = groupDirPath + filedir + ".zip";
		ZipUtils.unzipFileAsync(filePath, RuntimeConfig.gameDirPath, false,
				maxRetryTimes, new GroupPatchUnzipListener(filePath, groupName,
						filedir, callback, groupDirPath));
	}

	static void setUnzipping(boolean when) {
		unzipping = when;
	}

	static void downloadPatch(final String url, final String groupName,
			final String patchName, final GroupManager.ProgressCallback callback) {
		String real_patch_name = "patch_" + patchName;
		// Holds the prefixed name, e.g. "patch_3" for patch "3".
		currentPatchName = real_patch_name;
		CocosLog.debug("CocosRuntimeGroupPatch", "Fetch patch ( "
				+ real_patch_name + " ) ...");
		String saveAsFile = RuntimeConfig.groupDirPath + groupName
				+ "/" + real_patch_name + ".zip";
		String saveAsTempFile = saveAsFile + ".temp";
		final String saveAsFile2 = RuntimeConfig.groupDirPath + groupName + "/"
				+ real_patch_name + ".zip";
		final String saveAsTempFile2 = saveAsFile2 + ".temp";

		FileUtils.makeDirs(RuntimeConfig.groupDirPath + groupName + "/");
		// Only warns; the old handle is still replaced below.
		if (downloadTask != null) {
			CocosLog.warn("CocosRuntimeGroupPatch",
					"Current download handle isn't null, please check it.");
		}
		// Writes to the ".temp" path; the listener gets both the temp and final paths.
		downloadTask = CocosRuntimeDownloader.resumeDownload(url, saveAsTempFile,

		new GroupPatchDownloadListener(real_patch_name, saveAsTempFile2,
				saveAsFile2, callback, groupName, patchName, url));
	}
}
