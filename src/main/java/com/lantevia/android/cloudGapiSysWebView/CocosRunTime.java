/*
 * Launches Cocos runtime games for page JavaScript and clears their caches. The constructor
 * initialises the runtime only once per process, treating a null RuntimeConfig.baseDirPath as "not
 * initialised". start parses the game config into mGameConfig and then, on the UI thread, applies
 * the silent-download setting. It runs the game unless the requested version is lower than the one
 * recorded in the game's cached config. The cache methods report success or failure with a toast.
 */
package com.lantevia.android.cloudGapiSysWebView;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.webkit.JavascriptInterface;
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

public class CocosRunTime {

    private Activity mActivity;
    /**
     * Each start overwrites this field, and the posted Runnable reads it only when it runs. A
     * second start that arrives before then decides which game launches.
     */
    private JSONObject mGameConfig;

    public CocosRunTime(Activity activity) {
        mActivity = activity;
        /*runtime 只初始化一次: 默认目录 <sdcard>/cocosruntime/, 运行库从本应用的服务器下载*/
        if (RuntimeConfig.baseDirPath == null) {
            CocosRuntime.init(activity, "000000", null, null);
            // The runtime library is fetched from VersionConfiguration.HOST followed by
            // "runtime/".
            CocosRuntime.setRuntimeURL(VersionConfiguration.HOST + "runtime/");
        }
    }

    @JavascriptInterface
    public void start(String config) {
        try {
            mGameConfig = new JSONObject(config);
        } catch (JSONException e) {
            e.printStackTrace();
            // Invalid JSON is printed and the method returns. Nothing launches and the page is not
            // told.
            return;
        }

        /*在主线程启动 runtime*/
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /*是否能静默更新*/
                boolean enableSilentDownload = mGameConfig.optBoolean("enable_silent_download", true);
                CocosRuntime.setSilentDownloadEnabled(enableSilentDownload);
                String gameURL = mGameConfig.optString("game_url");
                String orientation = mGameConfig.optString("orientation");
                String packageName = mGameConfig.optString("package_name");
                // A missing version_code reads as 0, which skips the downgrade check and always
                // launches.
                int  newVersion = mGameConfig.optInt("version_code");
                boolean isVersionLow = isVersionLowThanExist(newVersion);
                if (isVersionLow) {
                    showToast(mActivity,Utils.getStringById(R.string.cocos_not_support_downgrade));
                }else {
                    CocosRuntime.runGame(mActivity, gameURL, orientation, packageName,null);
                }

            }
        });


    }

    /*删除所有缓存*/
    @JavascriptInterface
    public void deleteAllCaches() {
        if (CocosRuntime.deleteAllCacheFiles()) {
            showToast(mActivity,"delete all cache success!");
        } else {
            showToast(mActivity,"delete all cache failed!");
        }
    }

    /*删除指定包名对应游戏缓存*/
    @JavascriptInterface
    public void deleteGameCache(String gamePackageName) {
        List<String> fileList = new ArrayList<String>();
        fileList.add(gamePackageName);
        // The package name is wrapped in a one-element list because the runtime deletes caches by
        // list.
        if (CocosRuntime.deleteCacheFileList(fileList)) {
            showToast(mActivity,"删除游戏缓存成功: "+gamePackageName);
        } else {
            showToast(mActivity,"删除游戏缓存失败: "+gamePackageName);
        }
    }

    private boolean isVersionLowThanExist(int newVersion) {
        boolean isLower = false;
        // A version of 0 is treated as "not given", so it is never counted as lower.
        if (newVersion != 0) {
            File sdDir = Environment.getExternalStorageDirectory();
            String dirSDCardRuntimeRoot = sdDir + File.separator + "cocosruntime";
            String packageName = mGameConfig.optString("package_name");
            // The path reads the game's cached config.json under the runtime directory. For
            // example, new 3 against stored 5 returns true and blocks the launch, while equal
            // versions launch. A missing file gives null and allows the launch.
            String configFilePath = dirSDCardRuntimeRoot + "/" + packageName +"/config.json";
            JSONObject configJson = FileUtils.readJsonObjectFromFile(configFilePath);
            if (configJson != null) {
                int oldVersion = configJson.optInt("version_code");
                if (oldVersion > newVersion) 
                    isLower = true;
            }
        } 
        return isLower;
    }

    /*toast*/
    private void showToast(Context context, String msg) {
        // A null context skips the toast silently.
        if (context != null)
            Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
    }
}
