/*
 * Lets a page start games in the Cocos runtime and clear its caches through a JavaScript bridge.
 * The constructor sets the runtime up only while RuntimeConfig.baseDirPath is still null, so later
 * instances reuse it. start parses the page's JSON into a field that the version check reads
 * again. On the UI thread it then applies the silent-download setting and either launches the game
 * or shows a toast refusing a downgrade. The cache calls report success or failure with a toast.
 */
package com.lantevia.android.cloudGApiXWalk;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.cyledor.cocosruntime.CocosRuntime;
import com.cyledor.cocosruntime.sdk.RuntimeConfig;
import com.lantevia.android.R;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.utils.FileUtils;
import com.lantevia.android.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class CocosRunTime {

    /**
     * Last config given to start. Both the posted runnable and isVersionLowThanExist read this
     * field, so a second start before the first runnable runs replaces what gets launched.
     */
    private JSONObject mGameConfig;
    private Activity mActivity;

    public CocosRunTime(Activity activity) {
        mActivity = activity;
        // The runtime is set up once: its files go under <sdcard>/cocosruntime/, and the runtime
        // itself comes from the app's own server.
        if (RuntimeConfig.baseDirPath == null) {
            CocosRuntime.init(activity, "000000", null, null);
            CocosRuntime.setRuntimeURL(VersionConfiguration.HOST + "runtime/");
        }
    }

    @JavascriptInterface
    public void start(final String value) {
        try {
            // Bad JSON starts nothing.
            mGameConfig = new JSONObject(value);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 是否允许开启静默下载
                boolean enableSilentDownload = mGameConfig.optBoolean("enable_silent_download", true);
                CocosRuntime.setSilentDownloadEnabled(enableSilentDownload);

                String gameUrl = mGameConfig.optString("game_url");
                String orientation = mGameConfig.optString("orientation");
                String packageName = mGameConfig.optString("package_name");

                // optInt yields 0 when the key is missing or not a number, and 0 skips the
                // downgrade check.
                int versionCode = mGameConfig.optInt("version_code");

                if (isVersionLowThanExist(versionCode)) {
                    showToast(mActivity, Utils.getStringById(R.string.cocos_not_support_downgrade));
                } else {
                    // 启动 game
                    CocosRuntime.runGame(mActivity, gameUrl, orientation, packageName, null);
                }
            }
        });
    }

    @JavascriptInterface
    public void deleteAllCaches() {
        if (CocosRuntime.deleteAllCacheFiles()) {
            showToast(mActivity, "delete all cache success!");
        } else {
            showToast(mActivity, "delete all cache failed!");
        }
    }

    @JavascriptInterface
    public void deleteGameCache(String gamePackageName) {
        List<String> fileList = new ArrayList<>();
        fileList.add(gamePackageName);
        if (CocosRuntime.deleteCacheFileList(fileList)) {
            showToast(mActivity, "删除游戏缓存成功: " + gamePackageName);
        } else {
            showToast(mActivity, "删除游戏缓存失败: " + gamePackageName);
        }
    }

    /**
     * Compares against version_code in <sdcard>/cocosruntime/<package>/config.json and is true
     * only when the stored version is strictly higher. With stored 5, a request for 3 is refused,
     * while a request for 5 or 7 launches. If the file read returns null, the game launches.
     */
    private boolean isVersionLowThanExist(int versionCode) {
        if (versionCode == 0) {
            return false;
        }

        File sdDir = Environment.getExternalStorageDirectory();
        String dirSDCardRuntimeRoot = sdDir + File.separator + "cocosruntime";
        String packageName = mGameConfig.optString("package_name");
        String configFilePath = dirSDCardRuntimeRoot + "/" + packageName + "/config.json";

        JSONObject configFileJson = FileUtils.readJsonObjectFromFile(configFilePath);
        return configFileJson != null && configFileJson.optInt("version_code") > versionCode;

    }

    /**
     * A null context skips the toast.
     */
    private void showToast(Context ctx, String message) {
        if (ctx != null) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        }
    }
}
