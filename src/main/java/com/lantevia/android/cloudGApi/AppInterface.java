/*
 * Lets a web page launch and query web apps known to the host. run parses a JSON description,
 * builds a MineApp from it and starts MainActivity with that app as the "extras_web_app" extra.
 * Before the first launch it asks consent through a CustomAlertDialog and saves the answer under
 * the "manage" key of a per-app SharedPreferences file. findApps looks up matching MineApp records
 * through DBService and passes them to a named JavaScript callback as an array literal.
 */
package com.lantevia.android.cloudGApi;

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
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;
import com.lantevia.android.widget.customXWalkView.CustomXWalkView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class AppInterface {
    private Context mContext;
    private CustomXWalkView customXWalkView;
    private SharedPreferences sharedPreferences;
    private boolean permission;
    private SharedPreferences.Editor editor;
    private String appName;
    public AppInterface(Context mContext, CustomXWalkView customXWalkView, String appName) {
        this.mContext = mContext;
        this.customXWalkView = customXWalkView;
        this.appName = appName;
        // Only the local parameter is trimmed, so the preferences file uses the last path segment.
        // The field keeps the full string, which the dialog shows.
        if (appName.contains("/")) {
            String[] temp = appName.split("/");
            appName = temp[temp.length - 1];
        }
        sharedPreferences = mContext.getSharedPreferences(appName, 0);
        permission = sharedPreferences.getBoolean("manage", false);
        editor = sharedPreferences.edit();
    }

    @JavascriptInterface
    public void run(final String json, final String callback) {
        // While consent is missing, every call shows the dialog. Refusal only dismisses it and
        // saves nothing, so the next call asks again.
        if (!permission) {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, false, appName, Utils.getStringById(R.string.dialog_manage_app));
            customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.refuse));
            customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.admit));
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    Log.i("aaaaaa", "manage dialog admit:" + appName);
                    permission = true;
                    editor.putBoolean("manage", true);
                    // Consent is committed before launching, so a launch failure below does not
                    // undo it.
                    editor.commit();
                    try {
                        // Failures such as a missing key or a malformed url are only printed, and
                        // the page gets no error.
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

    public void runByJson(String json) throws JSONException, MalformedURLException{
        // getString throws JSONException when "name", "url" or "iconURL" is missing, and the
        // exception propagates to the caller.
        JSONObject metaData = new JSONObject(json);
        String name = metaData.getString("name");
        String targetUrl = metaData.getString("url");
        String iconURL = metaData.getString("iconURL");
        if (targetUrl != null && name != null && iconURL != null) {
            // Throws MalformedURLException for a url without a known protocol, such as
            // "example.com/app".
            URL getProtocolHost = new URL(targetUrl);
            MineApp tempExtrasWebApp = new MineApp(getProtocolHost.getProtocol() + "://" + getProtocolHost.getHost() + getProtocolHost.getPath(),name, iconURL,targetUrl,getProtocolHost.getHost(),"");
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("extras_web_app", tempExtrasWebApp);
            ((Activity) mContext).startActivity(intent);
        } else {
            //弹出运行错误提示框
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, true, Utils.getStringById(R.string.dialog_run_error),"");
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.show();
        }
    }

    @JavascriptInterface
    public void findApps(String condition, final String callback) {
        try {
            JSONObject contionObject = new JSONObject(condition);
            // optString yields "" for absent keys, so any condition may be left out. How "" is
            // matched is decided by DBService.
            String name = contionObject.optString("name");
            String url = contionObject.optString("url");
            if (url.startsWith("http")) {
                URL getProtocolHost = new URL(url);
                url = getProtocolHost.getProtocol() + "://" + getProtocolHost.getHost() + getProtocolHost.getPath();
            }
            String manifest_url = contionObject.optString("manifestURL");
            List<MineApp> tempArrayList = DBService.getInstance(mContext).findApps(name, url, manifest_url);
            if (tempArrayList != null) {
                final JSONArray jsonArray = new JSONArray();
                // Each record becomes an object with name, url, manifestURL, author, iconURL and
                // type.
                for (int i = 0; i < tempArrayList.size(); i++) {
                    JSONObject tempJSONObject = new JSONObject();
                    tempJSONObject.put("name", tempArrayList.get(i).getName());
                    tempJSONObject.put("url", tempArrayList.get(i).getUrl());
                    tempJSONObject.put("manifestURL", tempArrayList.get(i).getManifest_url());
                    tempJSONObject.put("author", tempArrayList.get(i).getAuthor());
                    tempJSONObject.put("iconURL", tempArrayList.get(i).getIcon_url());
                    tempJSONObject.put("type", tempArrayList.get(i).getType());
                    jsonArray.put(tempJSONObject);
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The array is spliced into the script as a literal, for example
                        // cb([{"name":"Demo",...}]).
                        customXWalkView.evaluateJavascript(
                                callback + "(" + jsonArray.toString() + ");", null);
                    }
                });
            } else {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        customXWalkView.evaluateJavascript(
                                callback + "([]);", null);
                    }
                });
            }
        } catch(Exception e) {
            // Parse or lookup failures are only printed, and the callback is never called.
            e.printStackTrace();
        }
    }
}
