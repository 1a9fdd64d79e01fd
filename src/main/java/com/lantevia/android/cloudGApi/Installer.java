/*
 * Bridges JavaScript calls from the embedded XWalk page to native app installation and desktop
 * pinning. The constructor opens a per-app SharedPreferences file, and its "manage" flag gates
 * both install entry points: when the flag is unset, a consent dialog stores it and then continues
 * the install. A manifest install fetches JSON over HTTP and turns it into a MineApp through
 * ManifestReader, while a JSON install builds the MineApp directly. Both then show an editable
 * confirmation dialog, insert the app into DBService unless its id is already saved, and report
 * back by evaluating an error-first `callback(err, result)` in the page. pin shows a warning
 * dialog and then hands addToScreen the options, which it merges with the current page to build a
 * MineApp for Utils.addWebAppToScreen.
 */
package com.lantevia.android.cloudGApi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevia.android.R;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.LanteViaRestClient;
import com.lantevia.android.utils.ManifestReader;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;
import com.lantevia.android.widget.customDialogs.CustomEditableDialog;
import com.lantevia.android.widget.customDialogs.CustomPinDialog;
import com.lantevia.android.widget.customXWalkView.CustomXWalkView;

import cz.msebera.android.httpclient.Header;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

/**
 * Class: Installer.  
 * Function: interface class for CloudG api 
 * Api implemented: installByManifest, installAppByJson, pin
 */
public class Installer {

    /**
     * Must be an Activity: it is cast to Activity for runOnUiThread, and to MainActivity when the
     * class name matches.
     */
    private Context mContext;
    /**
     * Holds only the last path segment of the name passed in. It names the preferences file and
     * titles the consent dialogs.
     */
    private String appName;
    /**
     * In-memory copy of the stored "manage" flag. Admitting sets it to true and persists it;
     * refusing only changes this copy.
     */
    private boolean permission;
    /**
     * View that receives the JavaScript callbacks. Its current URL, title and MineApp also feed
     * pin and addToScreen.
     */
    private CustomXWalkView mCustomXWalkView;
    private DBService mDBService;

    /**
     * One preferences file per trimmed app name, so consent is remembered separately for each app.
     */
    private SharedPreferences sharedPreferences = null;
    private SharedPreferences.Editor editor = null;
    
    /**
     * Set by the checkbox in the pin dialog and kept in memory only. While it is true, pin does
     * nothing at all.
     */
    private boolean noTipPinDialog = false;
    /**
     * Scratch fields used only by addToScreen. They are filled from the options and cleared once a
     * pin attempt has been handled.
     */
    private String name;
    private String url;
    private String iconURL;

    
    public Installer(Context context, CustomXWalkView customXWalkView, String appName) {
        super();
        this.mContext = context;
        this.mCustomXWalkView = customXWalkView;
        mDBService = DBService.getInstance(context);
        // Example: "apps/demo" is split on "/" and keeps "demo". A name without a slash is used
        // unchanged.
        if(appName.contains("/")){
            String [] strings = appName.split("/");
            appName = strings[strings.length-1].toString();
        }    
        sharedPreferences = mContext.getSharedPreferences(appName, android.content.Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Defaults to false, so the first install request from an app always shows the consent
        // dialog.
        permission = sharedPreferences.getBoolean("manage", false);
        this.appName = appName;
    }

    /**
     * JavaScript bridge calls do not arrive on the UI thread, so the consent dialog is posted
     * there. Refusing dismisses the dialog without calling back into the page.
     */
    @JavascriptInterface
    public void installByManifest(final String manifestUrl, final String callback) {
        if (!permission) { // 判断有无manage权限
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, false, appName, Utils.getStringById(R.string.dialog_manage_app));
            customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.admit));
            customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.refuse));
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {

                @Override
                public void onClick() {
                    //允许获取权限
                    editor.putBoolean("manage", true);
                    editor.commit();
                    permission = true;
                    installAppByManifest(manifestUrl, callback);
                    customAlertDialog.dismiss();              
                }
            });
            customAlertDialog.setNegativeOnClickListener(new CustomAlertDialog.NegativeOnClickListener() {

                @Override
                public void onClick() {
                    customAlertDialog.dismiss(); 
                    // Refusal is not written to preferences, so the next call asks again.
                    permission = false; 
                    
                }
            });
            customAlertDialog.show();  
            

                }
            });
        } else { // 已有权限直接调用manage api
            installAppByManifest(manifestUrl, callback);

        }

    }

    /**
     * Same consent gate as installByManifest, but for app data passed as JSON text. Any exception
     * thrown by installByJson is caught and printed, so the page gets no callback when parsing
     * fails.
     */
    @JavascriptInterface
    public void installAppByJson(final String appJson, final String callback) throws JSONException {
        if (!permission) { // 判断有无manage权限
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, false, appName, Utils.getStringById(R.string.dialog_manage_app));
            customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.admit));
            customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.refuse));
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    editor.putBoolean("manage", true);
                    editor.commit();
                    permission = true;
                    // Bad JSON, a missing key or a malformed url ends up here and is only logged.
                    try {
                        installByJson(appJson,callback);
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
        } else {  // 已有权限直接调用manage api
            try {
                installByJson(appJson,callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //通过manifest文件
    private void installAppByManifest(final String manifestUrl, final String callback) {
        if (!(manifestUrl.startsWith("http://") || manifestUrl.startsWith("https://")) || !(manifestUrl.endsWith(".json") || manifestUrl.endsWith(".webapp"))) {
            return;
        }
        // The callback name is later pasted into JavaScript source, so only dotted identifier
        // paths are accepted.
        if (!isCallbackName(callback)) {
            return;
        }

        // Asynchronous GET: exactly one of onSuccess or onFailure below handles the result.
        LanteViaRestClient.manifestGet(manifestUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                ManifestReader manifestReader = new ManifestReader(manifestUrl);
                // A null result means the manifest could not be turned into an app, which leads to
                // the error dialog and the 'manifest illegal' callback.
                final MineApp mineApp = manifestReader.ManifestReaderToApp(response);

                if (mineApp != null) {
                    // Lets the user edit the app name before saving. The developer name read from
                    // the manifest is shown alongside it.
                    final CustomEditableDialog alertDialog = new CustomEditableDialog(mContext, mineApp.getName(), manifestReader.getDeveloperName());
                    alertDialog.getWindow().setGravity(Gravity.CENTER);
                    alertDialog.setPositiveOnClickListener(new CustomEditableDialog.PositiveOnClickListener() {
                        @Override
                        public void onClick() {
                            // Deduplicates by app id. An app that is already saved only gets a
                            // toast, and the page receives no callback.
                            if (!mDBService.isSaved(mineApp.getId())) {
                                // The name is read from the dialog at click time, so a name the
                                // user edited replaces the manifest name.
                                mineApp.setName(alertDialog.getAppName());   
                                mDBService.insertApp(mineApp);
                                // Compares the simple class name, so the saved-apps list is
                                // refreshed only when the host is MainActivity.
                                if (mContext.getClass().getSimpleName().equals("MainActivity")) {
                                    ((MainActivity) mContext).refreshMineData();
                                }
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SuperToastUtil.greenStyleDisplay(mContext, Utils.getStringById(R.string.add_successfully));
                                        // Error-first result. For callback "cb" the page runs
                                        // cb(null,{app:<manifest JSON>}) with the raw fetched
                                        // manifest.
                                        mCustomXWalkView.evaluateJavascript(callback + "(null,{app:" + String.valueOf(response) + "})", null);
                                    }
                                });

                            } else {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SuperToastUtil.greenStyleDisplay(mContext, Utils.getStringById(R.string.dialog_already_add));
                                    }
                                });
                            }
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.setNegativeOnClickListener(new CustomEditableDialog.NegativeOnClickListener() {
                        @Override
                        public void onClick() {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Cancelling the dialog reports an error object to the page
                                    // instead of a result.
                                    mCustomXWalkView.evaluateJavascript(callback + "({message:'permission denied'},null)", null);
                                }
                            });
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else {
                    // The true argument selects the single-button style, used here for a plain
                    // error notice.
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, true, Utils.getStringById(R.string.dialog_add_error), "");
                    customAlertDialog.getWindow().setGravity(Gravity.CENTER);
                    customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                        @Override
                        public void onClick() {
                            customAlertDialog.dismiss();
                        }
                    });
                    customAlertDialog.show();
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCustomXWalkView.evaluateJavascript(callback + "({message:'manifest illegal'},null)", null);
                        }
                    });

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, true, Utils.getStringById(R.string.dialog_add_error), "");
                customAlertDialog.getWindow().setGravity(Gravity.CENTER);
                customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                    @Override
                    public void onClick() {
                        customAlertDialog.dismiss();
                    }
                });
                customAlertDialog.show();
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCustomXWalkView.evaluateJavascript(callback + "({message:'http onFailure'},null)", null);
                    }
                });
                super.onFailure(statusCode, headers, e, errorResponse);
            }
        });

    }

    //通过json数据
    public void installByJson(final String appJson, final String callback) throws Exception {
        if (!isCallbackName(callback)) {
            return;
        }
        JSONObject app = new JSONObject(appJson);
        // Normalised JSON text, echoed back to the page as the app in the success callback.
        final String appJsonText = app.toString();
        final String id;

        // new URL throws MalformedURLException for a url without a known protocol, which aborts
        // the install.
        URL parserU = new URL(app.getString("url"));
        String appId = parserU.getProtocol() + "://" + parserU.getHost() + parserU.getPath();
        Log.i("aaaaaa", appId);
        final String name = app.getString("name");
        final String icon_src = app.getString("iconURL");
        final String url = app.getString("url");
        final String author = app.getString("author");

        if (appId != null && name != null && icon_src != null && url != null) {
            id = appId;
            final MineApp mineApp = new MineApp(id, name, icon_src, url, author, "");

            if (mineApp != null) {

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                // Posted to the UI thread because this method may run on the bridge thread. The
                // subtitle prefixes the author with a fixed label.
                final CustomEditableDialog alertDialog = new CustomEditableDialog(mContext, mineApp.getName(), "作者：" + author);
                alertDialog.getWindow().setGravity(Gravity.CENTER);
                alertDialog.setPositiveOnClickListener(new CustomEditableDialog.PositiveOnClickListener() {
                    @Override
                    public void onClick() {
                        // Same id-based deduplication as the manifest path: a duplicate gets only
                        // a toast.
                        if (!mDBService.isSaved(mineApp.getId())) {
                            mineApp.setName(alertDialog.getAppName());                       
                            mDBService.insertApp(mineApp);
                            if (mContext.getClass().getSimpleName().equals("MainActivity")) {
                                ((MainActivity) mContext).refreshMineData();//刷新我的应用
                            }

                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SuperToastUtil.greenStyleDisplay(mContext, Utils.getStringById(R.string.add_successfully));
                                    // For callback "cb" the page runs cb(null,{app:<appJson>}).
                                    mCustomXWalkView.evaluateJavascript(callback + "(null,{app:" + appJsonText + "})", null);
                                }
                            });
                        } else {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SuperToastUtil.greenStyleDisplay(mContext, Utils.getStringById(R.string.dialog_already_add));
                                }
                            });

                        }
                        alertDialog.dismiss();
                    }
                });

                alertDialog.setNegativeOnClickListener(new CustomEditableDialog.NegativeOnClickListener() {
                    @Override
                    public void onClick() {
                        // Cancelling here calls back nothing, unlike the manifest path, which
                        // reports 'permission denied'.
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
                    }
                });
            } else {
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, true, Utils.getStringById(R.string.dialog_add_error), "");
                customAlertDialog.getWindow().setGravity(Gravity.CENTER);
                customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                    @Override
                    public void onClick() {
                        customAlertDialog.dismiss();
                    }
                });
                customAlertDialog.show();
                ((MainActivity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCustomXWalkView.evaluateJavascript(callback + "({message:'appJson illegal'}, null)", null);
                    }
                });
            }

        }
    }

    /**
     * Accepts one or more identifier segments joined by dots. Each segment starts with a letter, _
     * or $ and continues with word characters or $. "cb" and "app.done" match, while "1cb",
     * "a..b", "" and null do not.
     */
    private static boolean isCallbackName(String callback) {
        return callback != null && callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    /**
     * option is a JSON object string passed on to addToScreen. The dialog text joins the page
     * title with a fixed suffix. Cancelling just dismisses the dialog.
     */
    @JavascriptInterface
    public void pin(final String option) {
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!noTipPinDialog) {
                    final CustomPinDialog customPinDialog = new CustomPinDialog(mContext, R.style.customShareDialog, 
                            Utils.getStringById(R.string.dialog_access_warning), mCustomXWalkView.getTitle() +
                            Utils.getStringById(R.string.dialog_to_desktop));
                    customPinDialog.setPositiveOnClickListener(new CustomPinDialog.PositiveOnClickListener() {
                        @Override
                        public void onClick() {
                            addToScreen(option);
                            customPinDialog.dismiss();
                        }
                    });
                    customPinDialog.setNegativeOnClickListener(new CustomPinDialog.NegativeOnClickListener() {

                        @Override
                        public void onClick() {
                            customPinDialog.dismiss();
                        }
                    });
                    customPinDialog.setOnCheckListener(new CustomPinDialog.CheckListener() {

                        @Override
                        public void checkedChanged(Boolean isChecked) {
                            // Takes effect as soon as the box is toggled, even if the user then
                            // cancels.
                            noTipPinDialog = isChecked;
                        }
                    });
                    customPinDialog.show();
                }
            }
        });

    }

    /**
     * Pins the current page to the home screen. Name and url default to the saved app name and the
     * current page URL. The icon must be an http(s) URL, or it is replaced according to whether
     * the current page shares the original app's root domain.
     */
    private void addToScreen(String options) {
        try {
            MineApp mineApp = mCustomXWalkView.getMineApp();
            String domain_origin = Utils.analyseRootDomain(mineApp.getUrl());
            String domain_now = Utils.analyseRootDomain(mCustomXWalkView.getUrl());
            // If either root domain cannot be determined, the method returns without any dialog.
            if (domain_now == null || domain_origin == null) {
                return;
            }
            
            // options must be a JSON object. Anything else throws JSONException, which the catch
            // below logs.
            JSONObject jsonObject = new JSONObject(options);

            name = jsonObject.optString("name", mineApp.getName());
            url = jsonObject.optString("url", mCustomXWalkView.getUrl());
            iconURL = jsonObject.optString("iconURL", null);

            // A missing icon or one not starting with "http" is replaced. A page on a different
            // root domain gets a fixed default icon, while the same root domain reuses the
            // installed app's own icon.
            if (iconURL == null || !iconURL.startsWith("http")) {
                if (!domain_now.equals(domain_origin)) {//跨域
                    iconURL = "http://cdn.webapps.example/appreview/global.png";
                } else {// 不跨域
                    iconURL = mineApp.getIcon_url();
                }               
            }
           
            // startsWith("http") accepts both http and https. A url that fails this check shows
            // the warning dialog instead of pinning.
            if (url.startsWith("http") && iconURL.startsWith("http")) {
                URL parserU = new URL(url);
                // Same id derivation as installByJson, so a pinned page and an installed app with
                // the same address share an id.
                String appId = parserU.getProtocol() + "://" + parserU.getHost() + parserU.getPath();
                MineApp temp = new MineApp(appId, name, iconURL, url, "", "");
  
                Utils.addWebAppToScreen(temp, mContext);

            } else {
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, true, 
                        Utils.getStringById(R.string.dialog_warning), Utils.getStringById(R.string.dialog_add_error));
                customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.confirm));
                customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                    @Override
                    public void onClick() {
                        customAlertDialog.dismiss();
                    }
                });
                customAlertDialog.show();
            }
            // Cleared after either branch, so the next pin starts from fresh values.
            name = null;
            iconURL = null;
            url = null;
           
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
