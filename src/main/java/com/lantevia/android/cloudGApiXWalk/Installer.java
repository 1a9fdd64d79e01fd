/*
 * Lets a web app's JavaScript add other web apps to the user's local app list and pin pages to the
 * home screen. Calls from the JS bridge are moved to the UI thread, and the user is asked once
 * whether this web app may manage apps. The answer is stored as "manage" in a preferences file
 * named after the app. After that, an app description comes from a fetched manifest or from a JSON
 * string, and the user confirms or renames it in a dialog. The app is saved through DBService, and
 * the page's callback is then invoked error-first, as callback(error, result). Pin requests go
 * through a confirmation dialog to addToScreen, which builds a shortcut from JSON options.
 */
package com.lantevia.android.cloudGApiXWalk;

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
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;
import com.lantevia.android.widget.customDialogs.CustomEditableDialog;
import com.lantevia.android.widget.customDialogs.CustomPinDialog;

import cz.msebera.android.httpclient.Header;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class Installer {

    private Context mContext;
    private CloudBoxWebView mCloudBoxWebView;
    private DBService mDBService;

    /**
     * One preferences file per web app, named after the last path segment of appName. It holds
     * only the "manage" flag.
     */
    private SharedPreferences sharedPreferences = null;
    private SharedPreferences.Editor editor = null;

    /**
     * In-memory copy of the "manage" flag, read once in the constructor. Granting in a dialog
     * updates both this copy and the file.
     */
    private boolean permission;
    private String appName;

    /**
     * name, iconURL and url are scratch values for a single addToScreen call. They are set from
     * the options and reset to null once a shortcut has been attempted.
     */
    private String name;
    private String iconURL;
    private String url;
    private String type;

    /**
     * Not persisted: once the pin dialog's checkbox is ticked, every later pin call on this
     * instance does nothing.
     */
    private boolean noTipPinDialog = false;

    public Installer(Context mContext, CloudBoxWebView mCloudBoxWebView, String appName) {
        this.mContext = mContext;
        this.mCloudBoxWebView = mCloudBoxWebView;
        this.mDBService = DBService.getInstance(mContext);
        // Only the last segment is kept, so "apps/games/chess" gives the preferences name "chess".
        if (appName.contains("/")) {
            String[] strings = appName.split("/");
            appName = strings[strings.length - 1];
        }
        sharedPreferences = mContext.getSharedPreferences(appName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();//获取编辑器
        permission = sharedPreferences.getBoolean("manage", false);
        this.appName = appName;
    }


    //根据manifest安装应用
    @JavascriptInterface
    public void installByManifest(final String manifest, final String callback) {
        // 对话框须在主线程创建，而网页调用来自JS桥线程
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The permission check and any dialog it shows run on the UI thread from here on.
                installByManifestOnUiThread(manifest, callback);
            }
        });
    }

    /**
     * Asks for the manage permission only when it is not yet stored, then continues with
     * installAppByManifest.
     */
    private void installByManifestOnUiThread(final String manifest, final String callback) {
        if (!permission) {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, false, appName, Utils.getStringById(R.string.dialog_manage_app));
            customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.admit));
            customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.refuse));
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    // The flag is committed before the install starts, so the grant survives a
                    // restart even if the install later fails.
                    editor.putBoolean("manage", true);
                    editor.commit();//提交
                    permission = true;
                    installAppByManifest(manifest, callback);
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.setNegativeOnClickListener(new CustomAlertDialog.NegativeOnClickListener() {
                @Override
                public void onClick() {
                    customAlertDialog.dismiss();
                    // Refusing only closes the dialog: the install is dropped and the JS callback
                    // is never called.
                    permission = false;
                }
            });
            customAlertDialog.show();
        } else {
            installAppByManifest(manifest, callback);
        }
    }

    //根据json对象安装应用
    @JavascriptInterface
    public void installAppByJson(final String appJson, final String callback) throws JSONException {
        // 对话框须在主线程创建，而网页调用来自JS桥线程
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installAppByJsonOnUiThread(appJson, callback);
            }
        });
    }

    /**
     * Same permission gate as the manifest path, but ends in installByJson. Any exception it
     * throws (bad JSON, a missing key, a malformed url) is printed and swallowed, so the page gets
     * no callback in that case.
     */
    private void installAppByJsonOnUiThread(final String appJson, final String callback) {
        if (!permission) {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, false, appName, Utils.getStringById(R.string.dialog_manage_app));
            customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.admit));
            customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.refuse));
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    editor.putBoolean("manage", true);
                    editor.commit();//提交
                    permission = true;
                    try {
                        installByJson(appJson, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.setNegativeOnClickListener(new CustomAlertDialog.NegativeOnClickListener() {
                @Override
                public void onClick() {
                    // Refusal here leaves the permission field unchanged and also sends no
                    // callback.
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.show();
        } else {
            try {
                installByJson(appJson, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches a manifest, turns it into a MineApp and saves it after the user confirms. Every
     * outcome except an unmatched URL reports back to the page through the callback.
     */
    private void installAppByManifest(final String manifestUrl, final String callback) {
        // Only http(s) URLs ending exactly in ".json" or ".webapp" are fetched. For example,
        // ".../manifest.json?v=2" fails the check, and nothing happens at all, with no dialog and
        // no callback.
        if ((manifestUrl.startsWith("http://") || manifestUrl.startsWith("https://")) && (manifestUrl.endsWith(".json") || manifestUrl.endsWith(".webapp"))) {
            LanteViaRestClient.manifestGet(manifestUrl, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The reader is built from the manifest URL as well as the response. A null
                    // result from ManifestReaderToApp sends control to the "manifest illegal"
                    // branch.
                    ManifestReader manifestReader = new ManifestReader(manifestUrl);
                    final MineApp mineApp = manifestReader.ManifestReaderToApp(response);
                    if (mineApp != null) {
                        // The dialog is pre-filled with the manifest's app name and developer, and
                        // the user may edit the name before confirming.
                        final CustomEditableDialog alertDialog = new CustomEditableDialog(mContext, mineApp.getName(), manifestReader.getDeveloperName());
                        alertDialog.getWindow().setGravity(Gravity.CENTER);
                        alertDialog.setPositiveOnClickListener(new CustomEditableDialog.PositiveOnClickListener() {
                            @Override
                            public void onClick() {
                                // Duplicates are detected by id. An app that is already saved only
                                // gets a toast: nothing is written and the callback is not called.
                                if (!mDBService.isSaved(mineApp.getId())) {
                                    // The name typed in the dialog replaces the manifest's name
                                    // before the record is stored.
                                    mineApp.setName(alertDialog.getAppName());
                                    mDBService.setNoOrderByAppOrderBy(mineApp);
                                    mDBService.insertApp(mineApp);
                                    // The class name is checked before the cast, so hosts other
                                    // than MainActivity skip the list refresh instead of failing
                                    // the cast.
                                    if (mContext.getClass().getSimpleName().equals("MainActivity")) {
                                        ((MainActivity) mContext).refreshMineData();
                                    }
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SuperToastUtil.showMessage(mContext, Utils.getStringById(R.string.add_successfully));
                                            // Success is reported error-first with the raw
                                            // manifest JSON. For a callback "onAdd", the page runs
                                            // onAdd(null,{app:{...manifest...}}).
                                            mCloudBoxWebView.evaluateJavascript(callback + "(null," + "{app:" + response + "})", null);
                                        }
                                    });
                                } else {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SuperToastUtil.showMessage(mContext, Utils.getStringById(R.string.dialog_already_add));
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
                                        // Cancelling the confirmation is reported as an error
                                        // object, with null as the second argument.
                                        mCloudBoxWebView.evaluateJavascript(callback + "({message:'permission denied'},null)", null);
                                    }
                                });
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                    } else {
                        // A manifest that could not be turned into an app shows an error dialog
                        // and passes the 'manifest illegal' error to the callback.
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
                                mCloudBoxWebView.evaluateJavascript(callback + "({message:'manifest illegal'},null)", null);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // A failed request, or a response that is not a JSON object, shows the same
                    // error dialog and reports 'http onFailure'.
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
                            mCloudBoxWebView.evaluateJavascript(callback + "({message:'http onFailure'},null)", null);
                        }
                    });
                }
            });
        }
    }

    /**
     * Public and not bridged, so callers must handle its exceptions. It needs string keys "url",
     * "name", "iconURL" and "author", and a missing key or a malformed url throws before any
     * dialog is shown.
     */
    public void installByJson(final String appJson, final String callback) throws Exception {
        final JSONObject json = new JSONObject(appJson);
        URL url2 = new URL(json.getString("url"));
        String id = url2.getProtocol() + "://" + url2.getHost() + url2.getPath();
        Log.i("aaaaaa", id);
        String name = json.getString("name");
        String icon_src = json.getString("iconURL");
        String url = json.getString("url");
        String author = json.getString("author");
        if (id != null && name != null && icon_src != null && url != null) {
            final MineApp mineApp = new MineApp(id, name, icon_src, url, author, "", "web");
            if (mineApp != null) {
                // The dialog's second line shows the author with a fixed Chinese "Author:" label.
                final CustomEditableDialog alertDialog = new CustomEditableDialog(mContext, mineApp.getName(), "作者：" + author);
                alertDialog.getWindow().setGravity(Gravity.CENTER);
                alertDialog.setPositiveOnClickListener(new CustomEditableDialog.PositiveOnClickListener() {
                    @Override
                    public void onClick() {
                        // Same duplicate rule as the manifest path: an existing id gets a toast
                        // and no callback.
                        if (!mDBService.isSaved(mineApp.getId())) {
                            mineApp.setName(alertDialog.getAppName());
                            mDBService.setNoOrderByAppOrderBy(mineApp);
                            mDBService.insertApp(mineApp);
                            if (mContext.getClass().getSimpleName().equals("MainActivity")) {
                                ((MainActivity) mContext).refreshMineData();
                            }

                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SuperToastUtil.showMessage(mContext, Utils.getStringById(R.string.add_successfully));
                                    // The callback runs only if it is a plain or dotted JavaScript
                                    // identifier. "app.onInstalled" passes, while "x();y" or an
                                    // empty string does not, and then nothing is evaluated.
                                    if (callback != null && callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                                        // Here the result is the caller's own JSON re-serialized,
                                        // not a fetched manifest.
                                        mCloudBoxWebView.evaluateJavascript(callback + "(null," + "{app:" + json.toString() + "})", null);
                                    }
                                }
                            });
                        } else {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SuperToastUtil.showMessage(mContext, Utils.getStringById(R.string.dialog_already_add));
                                }
                            });
                        }
                        alertDialog.dismiss();
                    }
                });

                alertDialog.setNegativeOnClickListener(new CustomEditableDialog.NegativeOnClickListener() {
                    @Override
                    public void onClick() {
                        // Cancelling on this path only closes the dialog and sends no callback.
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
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
                ((MainActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCloudBoxWebView.evaluateJavascript(callback + "({message:'appJson illegal'}, null)", null);
                    }
                });
            }
        }

    }

    /**
     * Bridged entry for pinning the current page. The option string is passed unchanged to
     * addToScreen after the user confirms.
     */
    @JavascriptInterface
    public void pin(final String option) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After the user has ticked the checkbox, the call is ignored entirely: no dialog
                // appears and nothing is pinned.
                if (!noTipPinDialog) {
                    // The message combines the current page title with the "to desktop" text.
                    final CustomPinDialog customPinDialog = new CustomPinDialog(mContext, R.style.customShareDialog, Utils.getStringById(R.string.dialog_access_warning), mCloudBoxWebView.getTitle() + Utils.getStringById(R.string.dialog_to_desktop));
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
                        public void checkedChanged(Boolean isCheck) {
                            // The checkbox state is copied on every change, so unticking it before
                            // closing restores the dialog for later calls.
                            noTipPinDialog = isCheck;
                        }
                    });
                    customPinDialog.show();
                }
            }
        });
    }

    /**
     * Builds a home-screen shortcut from a JSON options string, with defaults taken from the
     * installed app and the current page.
     */
    private void addToScreen(String options) {
        try {
            MineApp mineApp = mCloudBoxWebView.getMineApp();
            // The root domains of the app's stored URL and of the page now shown are compared to
            // choose the icon fallback below.
            String domain_origin = Utils.analyseRootDomain(mineApp.getUrl());
            String domain_now = Utils.analyseRootDomain(mCloudBoxWebView.getUrl());
            // If either root domain cannot be worked out, the method returns without a shortcut
            // and without any message.
            if (domain_now != null && domain_origin != null) {
                JSONObject jsonObject = new JSONObject(options);
                // Defaults: name falls back to the installed app's name and url to the current
                // page URL. iconURL has no default, so it stays null when absent.
                name = jsonObject.optString("name", mineApp.getName());
                url = jsonObject.optString("url", mCloudBoxWebView.getUrl());
                iconURL = jsonObject.optString("iconURL", null);
                // A missing icon, or one not starting with "http", is replaced. The app's own icon
                // is used when the page is on the same root domain, and a fixed generic icon
                // otherwise.
                if (iconURL == null || !iconURL.startsWith("http")) {
                    if (!domain_now.equals(domain_origin)) {
                        iconURL = "http://cdn.appstore.example/appreview/global.png";
                    } else {
                        iconURL = mineApp.getIcon_url();
                    }
                }

                // Both values must start with "http", which also admits "https". A url such as
                // "/relative/page" falls to the warning dialog.
                if (url.startsWith("http") && iconURL.startsWith("http")) {
                    URL url2 = new URL(url);
                    String id = url2.getProtocol() + "://" + url2.getHost() + url2.getPath();
                    MineApp temp = new MineApp(id, name, iconURL, url, "", "", "web");
                    Utils.addWebAppToScreen(temp, mContext);
                } else {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, true, Utils.getStringById(R.string.dialog_warning), Utils.getStringById(R.string.dialog_add_error));
                    customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.confirm));
                    customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                        @Override
                        public void onClick() {
                            customAlertDialog.dismiss();
                        }
                    });
                    customAlertDialog.show();
                }
                // The scratch fields are cleared after success or warning, but not when an
                // exception skips this step.
                name = null;
                iconURL = null;
                url = null;
            }
        } catch (Exception e) {
            // Invalid option JSON, a malformed url or a missing installed app ends here and is
            // only printed.
            e.printStackTrace();
        }
    }
}
