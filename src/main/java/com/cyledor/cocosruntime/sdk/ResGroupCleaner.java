/*
 * Runs as a background task that deletes every downloaded resource group whose name is not listed
 * under "res_groups" in the manifest. It then posts ResGroupCleanupCallback to the main thread to
 * advance the shell.
 */
package com.cyledor.cocosruntime.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class ResGroupCleaner implements Runnable {

    @Override
    public void run() {
        JSONArray groupArray = FileUtils.readJson(RuntimeConfig.manifestPath).optJSONArray("res_groups");

        List<String> groupNames = new ArrayList<>();
        for (int i = 0; i < groupArray.length(); i++) {
            groupNames.add(groupArray.optJSONObject(i).optString("name"));
        }

        List<String> downloadedGroups = CocosRuntimeUtils.listGroupNames();

        for (int i = 0; i < downloadedGroups.size(); i++) {
            final String groupName = downloadedGroups.get(i);
            // A group is deleted only when no manifest entry carries exactly its name.
            if (!groupNames.contains(groupName)) {
                CocosLog.debug("CocosRuntimeShell", "( " + groupName + " ) doesn't exist in latest manifest, delete the folder");
                GroupManager.deleteGroup(groupName);
            }
        }

        // Posted only after every deletion has returned.
        MainThreadPoster.post(new ResGroupCleanupCallback(ResGroupCleaner.this));
    }
}
