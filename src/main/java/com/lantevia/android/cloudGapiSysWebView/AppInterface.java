/*
 * Lets a web page open other web apps and look up stored ones. run asks the user once for
 * permission to manage apps and keeps the answer in SharedPreferences named after the host URL's
 * last path segment. runByJson then turns the JSON name, url and iconURL into a MineApp and starts
 * MainActivity with it. findApps queries DBService with a normalised url and passes the matches as
 * a JSON array to a named JavaScript callback. The permission field caches the stored flag read at
 * construction and is set to true on approval.
 */
package com.lantevia.android.cloudGapiSysWebView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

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

public class AppInterface{

    private CloudBoxWebView cloudBoxWebView;
    private Context mContext;
    private SharedPreferences sharedPreferences;
    private boolean permission;
    private SharedPreferences.Editor editor;
    private String appName;

    public AppInterface(final Context mContext, CloudBoxWebView cloudBoxWebView, String app_host_url) {
        this.mContext = mContext;
        this.cloudBoxWebView = cloudBoxWebView;
        this.appName = app_host_url;
        // appName keeps the full string for the dialog, while the preferences file takes the last
        // segment. For example, "h/apps/demo" uses "demo", and "a/b/" also gives "b" because split
        // drops trailing empty strings.
        if (app_host_url.contains("/")) {
            String[] strings = app_host_url.split("/");
            app_host_url = strings[strings.length -1];
        }
        sharedPreferences = mContext.getSharedPreferences(app_host_url, Context.MODE_PRIVATE);
        // The flag is read once here. An approval given through another instance with the same
        // preferences is not seen until a new AppInterface is built.
        permission = sharedPreferences.getBoolean("manage", false);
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

    private void runOnUiThread(final String json, final String callback) {
        // While permission is missing, the dialog appears on every call. Refusing only dismisses
        // it and stores nothing, so the next call asks again.
        if (!permission) {
            final CustomAlertDialog customAlertDialog = new
                    CustomAlertDialog(mContext, R.style.customShareDialog, false,this.appName, Utils.getStringById(R.string.dialog_manage_app));
            customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.refuse));
            customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.admit));
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    // The field is set and the flag persisted before runByJson, so later calls
                    // skip the dialog even if this launch throws. The exception is printed and the
                    // dialog is still dismissed.
                    permission = true;
                    editor.putBoolean("manage", true);
                    editor.commit();
                    try {
                        runByJson(json);
                    } catch (Exception e){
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
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void runByJson(String json) throws JSONException, MalformedURLException {
        // getString throws JSONException when a key is missing. The exception propagates to
        // runOnUiThread, which prints it and opens nothing.
        final JSONObject app = new JSONObject(json);
        final String name = app.getString("name");
        final String url = app.getString("url");
        final String icon_url = app.getString("iconURL");
        if (url != null && name != null && icon_url != null){
            URL url_id = new URL(url);
            // The app id keeps only scheme, host and path, so URL.getHost drops any port and the
            // query and fragment are discarded. Author is empty and type is "web".
            MineApp mineApp = new MineApp(url_id.getProtocol()+"://"+url_id.getHost()+ url_id.getPath(),name,icon_url,url,url_id.getHost(),"","web");
            Intent intent = new Intent(mContext,MainActivity.class);
            // MineApp must be Serializable or Parcelable for putExtra to accept it. MainActivity
            // reads it back under the key "extras_web_app".
            intent.putExtra("extras_web_app", mineApp);
            ((Activity) mContext).startActivity(intent);
        } else {
            final CustomAlertDialog customAlertDialog = new
                    CustomAlertDialog(mContext, R.style.customShareDialog, true, Utils.getStringById(R.string.dialog_run_error), "");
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
     * The JSON parsing and the database query run on the bridge thread. Only the
     * evaluateJavascript calls are posted to the UI thread.
     */
    @JavascriptInterface
    public void findApps(String json, final String callback) {
        try {
            JSONObject params = new JSONObject(json);
            String name = params.optString("name");
            String url = params.optString("url");
            if (url.startsWith("http")) {
                URL parsedUrl = new URL(url);
                url = parsedUrl.getProtocol() + "://" + parsedUrl.getHost() + parsedUrl.getPath();
            }
            String manifestURL = params.optString("manifestURL");

            List<MineApp> mineApps = DBService.getInstance(mContext).findApps(name, url, manifestURL);

            // A null result still calls back with an empty array, so the page gets an answer
            // unless an exception occurs.
            if (mineApps != null) {
                final JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < mineApps.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", mineApps.get(i).getName());
                    jsonObject.put("url", mineApps.get(i).getUrl());
                    jsonObject.put("manifestURL", mineApps.get(i).getManifest_url());
                    jsonObject.put("author", mineApps.get(i).getAuthor());
                    jsonObject.put("iconURL",mineApps.get(i).getIcon_url());
                    jsonObject.put("type",mineApps.get(i).getType());
                    jsonArray.put(jsonObject);
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cloudBoxWebView.evaluateJavascript(callbackReference(callback) +  "("  + jsonArray.toString() + ");", null);
                    }
                });
            } else {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cloudBoxWebView.evaluateJavascript(callbackReference(callback) +  "(" + "[]" + ");", null);
                    }
                });
            }

        } catch (Exception e) {
            // On any parse, URL or database failure the exception is only printed, and the
            // callback is never invoked.
            e.printStackTrace();
        }
    }

    /**
     * This is the same name-to-lookup conversion used for the callback in findApps. For example,
     * "cb.done" becomes window["cb"]["done"].
     */
    private static String callbackReference(String callback) {
        StringBuilder ref = new StringBuilder("window");
        for (String part : String.valueOf(callback).split("\\.")) {
            ref.append('[').append(JSONObject.quote(part)).append(']');
        }
        return ref.toString();
    }
}
