/*
 * Keeps per-user settings in SharedPreferences and reads apps from the DBService database. The
 * email-verified flag lives in the "userEmail" preference file and the last user id in a separate
 * "userId" file. Both preference files are opened with mode 0 (MODE_PRIVATE), and writes use
 * commit, so they finish before the method returns. getInstalledApp filters the database's app
 * list down to the apps flagged as installed.
 */
package com.lantevia.android.functions.user.dataHandler;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;

import java.util.List;

public class UserInfoDataHandler {
    private Context mContext;
    DBService mDBService;

    public UserInfoDataHandler(Context context) {
        this.mContext = context;
        mDBService = DBService.getInstance(context);
    }

    /**
     * Save whether the user email is verified in the preference
     */
    public void saveUserMailVerified(boolean emailVerified) {
        SharedPreferences userEmail = mContext.getSharedPreferences("userEmail", 0);
        SharedPreferences.Editor editor = userEmail.edit();
        editor.putBoolean("userEmailVerified", emailVerified);
        editor.commit();
    }

    /**
     * Get whether the user email is verified from the preference
     */
    public boolean getUserMailVerified() {
        SharedPreferences user = mContext.getSharedPreferences("userEmail", 0);
        // Returns false when the flag has never been saved.
        return user.getBoolean("userEmailVerified", false);
    }

    /**
     * save current user id to preference
     */
    public void saveCurrentUserIdToPreference(String userId) {
        SharedPreferences user = mContext.getSharedPreferences("userId", 0);
        SharedPreferences.Editor editor = user.edit();
        editor.putString("userId", userId);
        editor.commit();
    }

    /**
     * get last user id from preference
     */
    public String getLastUserIdFromPreference() {
        SharedPreferences user = mContext.getSharedPreferences("userId", 0);
        // Returns null until an id has been saved, which callers treat as "no earlier user".
        return user.getString("userId", null);
    }

    public List<MineApp> getInstalledApp() {
        // The list returned by getAllApps is filtered in place and then returned to the caller.
        List<MineApp> installedAppList = mDBService.getAllApps();
        for (int i = 0; i < installedAppList.size(); i++) {
            if (!installedAppList.get(i).getInstalled()) {
                installedAppList.remove(i);
                // Stepping i back re-checks the slot that removal shifted. For example, with [A
                // not installed, B not installed], A is removed at index 0, i goes to -1 and then
                // to 0, so B is checked too.
                i--;
            }
        }
        return installedAppList;
    }
}
