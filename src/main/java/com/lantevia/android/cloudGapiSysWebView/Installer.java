/*
 * Implements the web page's install and pin bridge calls for a CloudBoxWebView. Each
 * @JavascriptInterface entry hops to the UI thread and checks a per-app "manage" permission kept
 * in SharedPreferences. It then shows a confirmation dialog before writing a MineApp into the
 * local database through DBService. Apps come either from a remote manifest fetched over HTTP or
 * from a JSON string the page passes in, and results go back by evaluating the page's callback
 * with (error, result) arguments. The pin path instead builds a temporary MineApp from the current
 * page and hands it to Utils.addWebAppToScreen; the permission and no-tip flags are held per
 * instance.
 */
package com.lantevia.android.cloudGapiSysWebView;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.webkit.JavascriptInterface;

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

/**
 * 客户端提供给网页 "install" api接口的实现
 */
public class Installer {
    /**
     * Must be an Activity: every bridge method casts it to post work to the UI thread, and the
     * install paths also cast it to MainActivity when its simple class name matches.
     */
    private Context mContext;
    private CloudBoxWebView mCloudBoxWebView;
    /**
     * Preferences file named after the last path segment of the application name; the editor is
     * reused for every write of the "manage" flag.
     */
    private SharedPreferences sharedPreferences = null;
    private SharedPreferences.Editor editor = null;

    private DBService mDBService;
    /**
     * Working values for addToScreen only; they are filled from the page's options and set back to
     * null once a pin attempt finishes normally.
     */
    private String name, iconURL, type, url; //应用属性
    private String appName;
    /**
     * Cached copy of the persisted "manage" flag, read once in the constructor; granting updates
     * both this field and the preference, while a refusal changes only the field.
     */
    private boolean permission;
    /**
     * Set from the pin dialog's checkbox and never persisted, so it lasts only as long as this
     * instance; while true, pin() does nothing at all.
     */
    private boolean noTipPinDialog = false; //为true时不再提示添加到屏幕对话框

    /**
     * The stored permission is read only here, so a grant made through another Installer for the
     * same app is not seen until a new instance is built.
     */
    public Installer(Context context, CloudBoxWebView cloudBoxWebView, String applicationName) {
        mContext = context;
        mCloudBoxWebView = cloudBoxWebView;
        mDBService = DBService.getInstance(mContext);
        // Only the text after the last '/' names the preferences file and the dialog title, e.g.
        // "games/chess" becomes "chess"; split drops trailing empty strings, so "games/chess/"
        // also gives "chess".
        if (applicationName.contains("/")) {
            String[] strings = applicationName.split("/");
            applicationName = strings[strings.length - 1];
        }
        sharedPreferences = mContext.getSharedPreferences(applicationName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // A missing key counts as not granted.
        permission = sharedPreferences.getBoolean("manage", false);
        this.appName = applicationName;
    }

    //网页installByManifest调用
    @JavascriptInterface
    public void installByManifest(final String manifestUrl, final String callback) {
        // 对话框须在主线程创建，而网页调用来自JS桥线程
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installByManifestOnUiThread(manifestUrl, callback);
            }
        });
    }

    /**
     * Asks for the right to manage apps first, and the manifest is fetched only after the positive
     * button; refusing sends nothing back to the page's callback.
     */
    private void installByManifestOnUiThread(final String manifestUrl, final String callback) {
        if (!permission) {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, false
                    , appName, Utils.getStringById(R.string.dialog_manage_app));
            customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.admit));
            customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.refuse));
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    // commit() writes the preference synchronously, so the grant is on disk before
                    // the install begins.
                    editor.putBoolean("manage", true);
                    editor.commit();
                    permission = true;
                    installAppByManifest(manifestUrl, callback);
                    // Dismissing here does not stop the fetch, which continues asynchronously and
                    // opens its own dialog later.
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.setNegativeOnClickListener(new CustomAlertDialog.NegativeOnClickListener() {
                @Override
                public void onClick() {
                    customAlertDialog.dismiss();
                    // The refusal is not stored, so the next call asks again.
                    permission = false;
                }
            });
            customAlertDialog.show();
        } else {
            //直接安装文件
            installAppByManifest(manifestUrl, callback);
        }
    }

    //网页installAppByJson调用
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
     * Same permission gate as the manifest path, but the app data is already in hand, so
     * installByJson runs directly; any parse or URL error it throws is only printed, and the page
     * gets no callback for it.
     */
    private void installAppByJsonOnUiThread(final String appJson, final String callback) {
        if (!permission) {
            //App询问同意安装应用
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, false
                    , appName, Utils.getStringById(R.string.dialog_manage_app));
            customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.admit));
            customAlertDialog.setNegativeButtonText(Utils.getStringById(R.string.refuse));
            customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    editor.putBoolean("manage", true);
                    editor.commit();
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
                    // Refusing leaves permission false and does not notify the page.
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.show();
        } else {
            //直接安装文件
            try {
                installByJson(appJson, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void installAppByManifest(final String manifestUrl, final String callback) {
        if (!manifestUrl.startsWith("http://") && !manifestUrl.startsWith("https://")) {
            return;
        } else if (!(manifestUrl.endsWith(".json") || manifestUrl.endsWith(".webapp"))) {
            return;
        }
        // The fetch is asynchronous; the handler shows either an editable confirm dialog built
        // from the parsed manifest or an error dialog, and every outcome except "already added"
        // ends with a call to the page's callback.
        LanteViaRestClient.manifestGet(manifestUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                ManifestReader manifestReader = new ManifestReader(manifestUrl);
                // A null result here selects the 'manifest illegal' branch below.
                final MineApp mineApp = manifestReader.ManifestReaderToApp(response);
                if (mineApp != null) {
                    // The dialog shows the manifest's developer name under an editable name
                    // prefilled from the parsed app.
                    final CustomEditableDialog alertDialog = new CustomEditableDialog(mContext, mineApp.getName(), manifestReader.getDeveloperName());
                    alertDialog.getWindow().setGravity(Gravity.CENTER);
                    alertDialog.setPositiveOnClickListener(new CustomEditableDialog.PositiveOnClickListener() {
                        @Override
                        public void onClick() {
                            // An app whose id is already stored is not inserted again; the user
                            // only sees the 'already added' toast, and the page's callback is not
                            // called.
                            if (!mDBService.isSaved(mineApp.getId())) {
                                // The name typed into the dialog replaces the manifest's name
                                // before saving.
                                mineApp.setName(alertDialog.getAppName());
                                // Runs on the app before insertApp, so whatever it sets is part of
                                // the stored record.
                                mDBService.setNoOrderByAppOrderBy(mineApp);
                                mDBService.insertApp(mineApp);

                                // Matched by simple class name, so only an Activity named exactly
                                // MainActivity gets its list refreshed; the cast on the next line
                                // relies on that match.
                                if (mContext.getClass().getSimpleName().equals("MainActivity")) {
                                    ((MainActivity) mContext).refreshMineData();
                                }
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SuperToastUtil.showMessage(mContext, Utils.getStringById(R.string.add_successfully));
                                        // The raw manifest JSON is passed back as the app field,
                                        // giving callback(null,{app:{...manifest...}}).
                                        mCloudBoxWebView.evaluateJavascript(callback + "(null,{app:" + response + "})", null);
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
                            // Dismissed in both branches after the toast has been queued.
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.setNegativeOnClickListener(new CustomEditableDialog.NegativeOnClickListener() {
                        @Override
                        public void onClick() {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Cancelling the name dialog reports an error object with
                                    // message 'permission denied' and a null result.
                                    mCloudBoxWebView.evaluateJavascript(callback + "({message:'permission denied'},null)", null);
                                }
                            });
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else {
                    // The error dialog is shown and the page is told 'manifest illegal' in the
                    // same step, without waiting for the user to dismiss it.
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, true,
                            Utils.getStringById(R.string.dialog_add_error), "");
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
                // Any failure reaching this overload shows the same add-error dialog and reports
                // 'http onFailure' to the page.
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, true,
                        Utils.getStringById(R.string.dialog_add_error), "");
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

    /**
     * Does not read the manage permission itself; the permission checks happen in the bridge
     * callers above, and the dialog it opens must be built on the UI thread.
     */
    public void installByJson(final String appJson, final String callback) throws Exception {
        // getString throws JSONException when name, iconURL, url or author is missing, and new URL
        // throws MalformedURLException for a bad url, so incomplete input leaves before any dialog
        // appears.
        final JSONObject app = new JSONObject(appJson);
        URL URL = new URL(app.getString("url"));
        String id = URL.getProtocol() + "://" + URL.getHost() + URL.getPath();
        String name = app.getString("name");
        String icon_src = app.getString("iconURL");
        String url = app.getString("url");
        String author = app.getString("author");

        if (id != null && name != null && icon_src != null && url != null) {
            // The last argument is the fixed type "web", the same value addToScreen uses for
            // pinned pages.
            final MineApp mineApp = new MineApp(id, name, icon_src, url, author, "", "web");
            if (mineApp != null) {
                // The author is shown under an editable name prefilled from the JSON.
                final CustomEditableDialog alertDialog = new CustomEditableDialog(mContext, mineApp.getName(), "作者：" + author);
                alertDialog.getWindow().setGravity(Gravity.CENTER);
                alertDialog.setPositiveOnClickListener(new CustomEditableDialog.PositiveOnClickListener() {
                    @Override
                    public void onClick() {
                        // Same duplicate rule as the manifest path: a stored id only triggers the
                        // 'already added' toast.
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
                                    // The callback runs only if it is a dotted JavaScript
                                    // identifier path: "app.onInstalled" runs, while "alert(1)" or
                                    // a null callback is skipped. The result echoes the parsed
                                    // JSON as {app:...}.
                                    if (callback != null && callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                                        mCloudBoxWebView.evaluateJavascript(callback + "(null,{app:" + app.toString() + "})", null);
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
                        // Cancelling here closes the dialog without notifying the page.
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, true,
                        Utils.getStringById(R.string.dialog_add_error), "");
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

    //网页pin调用
    @JavascriptInterface
    public void pin(final String option) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once the user has ticked the checkbox on an earlier pin dialog, later pin calls
                // are ignored entirely; nothing is added and nothing is shown.
                if (!noTipPinDialog) {
                    // The message joins the current page title with a fixed suffix string.
                    final CustomPinDialog customPinDialog = new CustomPinDialog(mContext, R.style.customShareDialog,
                            Utils.getStringById(R.string.dialog_access_warning),
                            mCloudBoxWebView.getTitle() + Utils.getStringById(R.string.dialog_to_desktop));
                    customPinDialog.setPositiveOnClickListener(new CustomPinDialog.PositiveOnClickListener() {
                        @Override
                        public void onClick() {
                            // option is the raw JSON text from the page; addToScreen parses it.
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
                            // Both ticking and unticking update the flag, so only the state when
                            // the dialog closes counts.
                            noTipPinDialog = isChecked;
                        }
                    });
                    customPinDialog.show();
                }
            }
        });

    }

    /**
     * Builds a launcher shortcut for the page shown now. The page's JSON options may override
     * name, url and iconURL, and each falls back to the installed app's values or the current url.
     */
    private void addToScreen(String options) {
        try {
            // Any exception from here on, such as options that are not valid JSON, is printed and
            // ends the attempt with no dialog.
            MineApp mineApp = mCloudBoxWebView.getMineApp();
            String domain_origin = Utils.analyseRootDomain(mineApp.getUrl());        //该应用初始域名
            String domain_now = Utils.analyseRootDomain(mCloudBoxWebView.getUrl());  //现在域名
            // If either address yields no root domain, the pin is dropped with no message.
            if (domain_now == null || domain_origin == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(options);
            // e.g. options {"name":"Chess"} take "Chess" as the shortcut name and keep the current
            // page url.
            name = jsonObject.optString("name", mineApp.getName());  //如果该json中有name属性，则用该属性，否则用应用本身的name
            url = jsonObject.optString("url", mCloudBoxWebView.getUrl());
            iconURL = jsonObject.optString("iconURL", null);
            //如果网页未指定图标路径iconURL或不是http协议，
            if (iconURL == null || !iconURL.startsWith("http")) {
                //如果网页已经跳转过，则用预设的全局图标
                if (!domain_now.equals(domain_origin)) {
                    iconURL = "http://cdn.webshelf.example/appreview/global.png";
                } else {
                    //否则使用app本身提交的icon
                    iconURL = mineApp.getIcon_url();
                }
            }
            // The final url, and the app's own icon when it was used as the fallback, must start
            // with "http"; e.g. an options url of "/page" fails here, and the warning dialog is
            // shown instead of a shortcut.
            if (!url.startsWith("http") || !iconURL.startsWith("http"))  //如果传过来的URL不合法，提示添加失败。
            {
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext, R.style.customShareDialog, true,
                        Utils.getStringById(R.string.dialog_warning),
                        Utils.getStringById(R.string.dialog_add_error));
                customAlertDialog.setPositiveButtonText(Utils.getStringById(R.string.confirm));
                customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                    @Override
                    public void onClick() {
                        customAlertDialog.dismiss();
                    }
                });
                customAlertDialog.show();
            } else {
                URL URL = new URL(url);
                // Same id rule as installByJson: scheme, host and path of the final url, without
                // port, query or fragment.
                String id = URL.getProtocol() + "://" + URL.getHost() + URL.getPath();
                MineApp temp = new MineApp(id, name, iconURL, url, "", "", "web");
                // The temporary MineApp is not saved to the database; it only carries data for the
                // shortcut.
                Utils.addWebAppToScreen(temp, mContext);
            }
            // Skipped when an exception is thrown above; every attempt reassigns all three fields
            // before using them, so no earlier value carries over.
            name = null;
            iconURL = null;
            url = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
