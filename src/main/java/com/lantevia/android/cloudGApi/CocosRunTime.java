/*
 * Lets a web page launch Cocos games and clear their caches through CocosRuntime. start parses a
 * JSON config into a shared field and then works on the UI thread. There it applies the
 * silent-download setting and refuses a version_code older than the cached copy; otherwise it runs
 * the game. The cache methods report their outcome only as a toast.
 */
package com.lantevia.android.cloudGApi;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.cyledor.cocosruntime.CocosRuntime;
import com.lantevia.android.R;
import com.lantevia.android.utils.FileUtils;
import com.lantevia.android.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class CocosRunTime {
    private Activity mActivity = null;
    private JSONObject mGameConfig;

    public CocosRunTime(Activity activity) {
        mActivity = activity;
    }

    /*
    启动游戏
    start_game参数(json):
        enable_silent_download = true, // 是否启用静默下载
        game_url = "", // 游戏下载地址
        version_code = 0, // 游戏版本, 用于防止降级启动
        orientation = "", // 游戏启动横屏或者竖屏
        package_name = "com.test.game" // 游戏包名
    */
    @JavascriptInterface
    public void start(String configValue) {
        try {
            // Kept in a field because isVersionLowThanExist reads package_name from it. A second
            // start before the posted Runnable runs replaces the config that both see.
            mGameConfig = new JSONObject(configValue);
        } catch (JSONException e) {
            e.printStackTrace();
            // Invalid JSON ends the call silently, with nothing launched or reported.
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Defaults to true when the key is absent.
                boolean enableSilentDownload = mGameConfig.optBoolean("enable_silent_download", true);
                // 是否启用"静默下载"
                CocosRuntime.setSilentDownloadEnabled(enableSilentDownload);
                String gameURL = mGameConfig.optString("game_url");
                String orientation = mGameConfig.optString("orientation");
                String packageName = mGameConfig.optString("package_name");
                // 判断版本号是否小于当前版本号
                if (isVersionLowThanExist(mGameConfig.optInt("version_code"))) {
                    showToast(mActivity, Utils.getStringById(R.string.cocos_not_support_downgrade));
                } else {
                    CocosRuntime.runGame(mActivity, gameURL, orientation, packageName, null);
                }
            }
        });
    }

    //删除所有游戏缓存
    @JavascriptInterface
    public void deleteAllCaches() {
        // 删除全部缓存
        if (CocosRuntime.deleteAllCacheFiles()) {
            showToast(mActivity, "delete all cache success!");
        } else {
            showToast(mActivity, "delete all cache failed!");
        }
    }

    //删除指定游戏缓存
    @JavascriptInterface
    public void deleteGameCache(String gamePackageName) {
        // 删除指定游戏的缓存
        List<String> list = new ArrayList<String>();
        // The single name is wrapped because the runtime deletes by list.
        list.add(gamePackageName);
        if (CocosRuntime.deleteCacheFileList(list)) {
            showToast(mActivity, "删除游戏缓存成功: " + gamePackageName);
        } else {
            showToast(mActivity, "删除游戏缓存失败: " + gamePackageName);
        }
    }

    /**
     * 判断传入的游戏版本号是否小于当前缓存的最新版本号, 防止游戏降级启动
     */
    private boolean isVersionLowThanExist(int version) {
        boolean result = false;
        // 0 表示不做版本判断
        if (version != 0) {
            final File sdDir = Environment.getExternalStorageDirectory();   // 获取根目录
            final String dirSDCardRuntimeRoot = sdDir + File.separator + "cocosruntime";

            String packageName = mGameConfig.optString("package_name");
            // The cached config sits at <external
            // storage>/cocosruntime/<package_name>/config.json.
            String version_file_path = dirSDCardRuntimeRoot + "/" + packageName + "/config.json";
            JSONObject version_data = FileUtils.readJsonObjectFromFile(version_file_path);
            // When no cached config is read, the launch is allowed.
            if (version_data != null) {
                int local_version = version_data.optInt("version_code");
                // Only a strictly newer cached version blocks the launch: cached 5 and requested 3
                // give true, while 5 and 5 give false.
                if (local_version > version) {
                    result = true;
                }
            }
        }
        return result;
    }

    private void showToast(Context context, String message) {
        // A null context skips the toast instead of failing.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

}
