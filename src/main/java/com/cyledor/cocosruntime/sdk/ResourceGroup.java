/*
 * Describes one downloadable resource group: its name, archive name, key, its files keyed by name,
 * file count, size, version and checksum. Every field except complete is fixed at construction.
 * isComplete decides whether the group is installed by reading a group descriptor under
 * groupDirPath, named from the key. The descriptor must exist, contain this group's name and hold
 * a "files" array whose entries all pass checkFilesComplete under gameDirPath. A true result is
 * cached, and setComplete can set or clear the flag directly.
 */
package com.cyledor.cocosruntime.sdk;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceGroup {

    public static final String TAG = "ResGroup";
    private String name;
    private String archiveName;
    private String groupKey;
    private HashMap<String, PatchFile> fileMap;
    private int fileCount;
    private int totalSize;
    private int version;
    private String checksum;
    private boolean complete;

    public ResourceGroup(String name, String archiveName, String groupKey,
                         HashMap<String, PatchFile> fileMap,
                         int fileCount, int totalSize, int version, String checksum) {
        this.name = name;
        this.archiveName = archiveName;
        this.groupKey = groupKey;
        this.fileMap = fileMap;
        this.fileCount = fileCount;
        this.totalSize = totalSize;
        this.version = version;
        this.checksum = checksum;
        this.complete = false;
    }

    /**
     * Returns null for a filename that is not in this group.
     */
    public PatchFile getFile(String filename) {
        return fileMap.get(filename);
    }

    public String getName() {
        return name;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public String getArchiveName() {
        return archiveName;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public HashMap<String, PatchFile> getFileMap() {
        return fileMap;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getVersion() {
        return version;
    }

    public String getChecksum() {
        return checksum;
    }

    public boolean isComplete() {
        // Once complete is true the disk checks are skipped; a false result is not cached, so
        // every later call reads the files again.
        if (complete) return complete;

        String filename = RuntimeConfig.groupDirPath + CocosRuntimeUtils.buildGroupFileName(groupKey);
        if (FileUtils.fileExists(filename)) {
            // A descriptor that exists but does not contain this group's name leaves complete
            // false and logs nothing.
            if (FileUtils.hasFile(filename, name)) {
                JSONObject groupJson = FileUtils.readJson(filename);
                JSONArray files = groupJson.optJSONArray("files");
                if (files != null) {
                    // A single incomplete file leaves complete false, so the method returns false.
                    if (FileUtils.checkFilesComplete(RuntimeConfig.gameDirPath, files)) {
                        complete = true;
                    }
                } else {
                    CocosLog.error(TAG, "Could not find 'files' section in " + filename);
                }
            }
        } else {
            CocosLog.debug(TAG, filename + " doesn't exist!");
        }

        return complete;
    }
}
