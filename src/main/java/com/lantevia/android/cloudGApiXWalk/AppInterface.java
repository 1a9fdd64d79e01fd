/*
 * Exposes two calls to pages shown in a CloudBoxWebView: one opens a web app described by JSON in
 * MainActivity, and the other looks up stored apps and hands them back to the page through a named
 * JavaScript callback. Opening an app is gated by a per-app "manage" grant kept in
 * SharedPreferences. Until that grant exists, a confirmation dialog is shown and the app opens
 * only if the user admits it. Dialog work and script evaluation are posted to the activity's UI
 * thread, so the supplied Context must be an Activity.
 */
package com.lantevia.android.cloudGApiXWalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.lantevia.android.R;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

/**
 * 注入CloudBoxWebView的JS接口,提供运行和查询app功能
 */
public class AppInterface {
    /**
     * Preferences file named after the last path segment of appName; here it holds the "manage"
     * grant.
     */
    private SharedPreferences sharedPreferences;
    private CloudBoxWebView cloudBoxWebView;
    private Context mContext;
    /**
     * In-memory copy of the "manage" grant; once true, later runs in this object skip the dialog.
     */
    private boolean permission;
    /**
     * Keeps the name exactly as passed in, slashes included; it is the dialog title and appears in
     * the log.
     */
    private String appName;
    private SharedPreferences.Editor editor;
    public AppInterface(Context context, CloudBoxWebView cloudBoxWebView, String appName) {
        mContext = context;
        this.cloudBoxWebView = cloudBoxWebView;
        this.appName = appName;
        // Only the local parameter is trimmed. A name like "games/chess" gives a preferences file
        // called "chess", while the field keeps "games/chess"; SharedPreferences rejects names
        // that contain a path separator.
        if (appName.contains("/")) {
            String[] tem = appName.split("/");
            appName = tem[tem.length - 1];
        }
        sharedPreferences = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
        // Read once here; a grant given in the dialog updates it as well as the stored value.
        permission = sharedPreferences.getBoolean("manage", false);
        // One editor is kept for the object's lifetime and reused by the dialog's admit handler.
        editor = sharedPreferences.edit();
    }

    @JavascriptInterface
    public void run(final String json, final String callback) {
        // 对话框须在主线程创建，而网页调用来自JS桥线程
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(json, callback);
            }
        });
    }

    /**
     * Called on the UI thread. Refusing only dismisses the dialog, so nothing opens and the grant
     * stays false, and the next call asks again. Any parse or URL error from runByJson is printed
     * and dropped.
     */
    private void runOnUiThread(final String json, final String callback) {
        if (!permission) {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, false, appName, Utils.getStringById(R.string.dialog_manage_app));
            customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.refuse));
            customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.admit));
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    Log.i("aaaaaa", "manage dialog admit:" + appName);
                    // The grant is set in memory and committed synchronously before the app opens,
                    // so both this object and a new AppInterface for the same trimmed name skip
                    // the dialog afterwards.
                    permission = true;
                    editor.putBoolean("manage", true);
                    editor.commit();
                    try {
                        runByJson(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.setNegativeOnClickListener(new CustomAlertDialog.NegativeOnClickListener() {
                @Override
                public void onClick() {
                    customAlertDialog.dismiss();
                }
            });

            customAlertDialog.show();
        } else {
            try {
                runByJson(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void runByJson(String json) throws JSONException, MalformedURLException {
        JSONObject jsonObject = new JSONObject(json);
        String name = jsonObject.getString("name");
        String url = jsonObject.getString("url");
        String icon_url = jsonObject.getString("iconURL");
        if (url != null && name != null && icon_url != null) {
            URL url_id = new URL(url);
            MineApp mineApp = new MineApp(url_id.getProtocol() + "://" + url_id.getHost() + url_id.getPath(), name, icon_url, url, url_id.getHost(), "", "web");
            // The MineApp reaches MainActivity as the "extras_web_app" extra; mContext must be an
            // Activity for the cast below.
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("extras_web_app", mineApp);
            ((Activity) mContext).startActivity(intent);
        } else {
            // Error dialog whose positive button only dismisses it.
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, true, Utils.getStringById(R.string.dialog_run_error), "");
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    customAlertDialog.dismiss();
                }
            });

            customAlertDialog.show();
        }
    }

    /**
     * 查询应用并将结果回调给网页
     */
    @JavascriptInterface
    public void findApps(String json, final String callback) {
        // Runs on the bridge thread: the database query happens here, and only the script call is
        // posted to the UI thread. A JSON or URL error is printed and leaves the page with no
        // reply.
        Log.i("aaaaaa", "find appsassssssssssss:" + json);
        // callback is spliced straight into the evaluated script, so only a dotted identifier is
        // accepted; anything else returns without replying.
        if (!isCallbackName(callback)) {
            return;
        }
        try {
            JSONObject appJson = new JSONObject(json);
            // This local shadows the appName field. optString turns missing keys into empty
            // strings, which are passed to the query unchanged.
            String appName = appJson.optString("name");
            String url = appJson.optString("url");
            JSONArray jsonArray;
            // Only urls starting with "http" (so https too) are reduced to protocol, host and
            // path, the same form runByJson builds; other values, including "", are queried as
            // given.
            if (url.startsWith("http")) {
                URL url1 = new URL(url);
                url = url1.getProtocol() + "://" + url1.getHost() + url1.getPath();
            }
            String manifestURL = appJson.optString("manifestURL");
            DBService dbService = DBService.getInstance(mContext);
            List<MineApp> mineApps = dbService.findApps(appName, url, manifestURL);
            // A null result still replies, with an empty array, so the page gets an answer
            // whenever no exception occurs.
            if (mineApps != null) {
                jsonArray = new JSONArray();
                for (int i = 0; i < mineApps.size(); i++) {
                    // Each app becomes one object with the keys name, url, manifestURL, author,
                    // iconURL and type.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", mineApps.get(i).getName());
                    jsonObject.put("url", mineApps.get(i).getUrl());
                    jsonObject.put("manifestURL", mineApps.get(i).getManifest_url());
                    jsonObject.put("author", mineApps.get(i).getAuthor());
                    jsonObject.put("iconURL", mineApps.get(i).getIcon_url());
                    jsonObject.put("type", mineApps.get(i).getType());
                    jsonArray.put(jsonObject);
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Produces a call such as onApps([{"name":"x",...}]); JSON array text is
                        // also a valid JavaScript literal.
                        cloudBoxWebView.evaluateJavascript(callback + "(" + jsonArray.toString() + ");", null);
                    }
                });
            } else {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cloudBoxWebView.evaluateJavascript(callback + "([]);", null);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a chain of JavaScript-style identifiers joined by dots. "app.onApps" and "$cb" pass,
     * while "f();x" and "a..b" fail because parentheses, semicolons and empty segments do not
     * match.
     */
    private static boolean isCallbackName(String callback) {
        return callback != null && callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }
}
