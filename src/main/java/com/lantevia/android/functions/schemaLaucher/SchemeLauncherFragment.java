/*
 * Turns a custom-scheme link into an install prompt for a web app. onCreateView maps the link to a
 * fetch URL and a manifest flag, and requestUrl downloads JSON from that URL. The success callback
 * builds a MineApp from a manifest or from the store's "app" object and passes it to handleResult,
 * which either shows the details with add and cancel buttons or shows an error dialog. The fields
 * url, isManifest and mineApp carry state from parsing through the network callback to the display
 * step.
 */
package com.lantevia.android.functions.schemaLaucher;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevia.android.R;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.FastJSONParseUtil;
import com.lantevia.android.utils.LanteViaRestClient;
import com.lantevia.android.utils.ManifestReader;
import com.lantevia.android.utils.RoundedTransformation;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchemeLauncherFragment extends Fragment {

    private MineApp mineApp;

    private String url;

    private DBService dbService;
    /**
     * Host activity saved in onAttach. It serves as the Context for the database, dialogs, Picasso
     * and intents, and is the activity finished or backed out of.
     */
    private Activity mActivity;

    @InjectView(R.id.icon)
    ImageView iv_icon;
    @InjectView(R.id.name)
    TextView tv_name;
    @InjectView(R.id.author)
    TextView tv_author;
    @InjectView(R.id.description)
    TextView tv_description;
    @InjectView(R.id.add)
    ButtonRectangle btr_add;
    @InjectView(R.id.cancel)
    ButtonRectangle btr_cancel;
    @InjectView(R.id.scheme_launcher_detail)
    ScrollView rl_detail;
    @InjectView(R.id.scheme_launcher_loading)
    RelativeLayout rl_loading;
    @InjectView(R.id.simple_toolbar_back_ll)
    LinearLayout back_button_ll;
    @InjectView(R.id.simple_toolbar_title_tv)
    TextView title_tv;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scheme_launcher, null);
        // ButterKnife.inject must run before back_button_ll and the other annotated fields are
        // touched, since they stay null until it binds them from this view.
        ButterKnife.inject(this, view);
        back_button_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        dbService = DBService.getInstance(mActivity);
        rl_detail.setVisibility(View.INVISIBLE);
        rl_loading.setVisibility(View.VISIBLE);
        Bundle bundle = getArguments();
        String url2 = bundle.getString("url");
        // Scheme links either point at a manifest or carry a store app id
        if (url2.startsWith("cloudg") && url2.split("://").length == 2) {
            url = "http://" + url2.split("://")[1];
            isManifest = true;
        }
        if (url2.startsWith("cloudboxone://install-webapp?manifest=") &&
                url2.split("manifest=").length == 2) {
            url = url2.split("manifest=")[1];
            isManifest = true;
        }
        if (url2.startsWith("cloudboxone://install-webapp?id=") &&
                url2.split("=").length == 2) {
            String objectId = url2.split("=")[1];
            url = VersionConfiguration.mStoreHost + objectId;
            isManifest = false;
        }
        // When no pattern matched, url stays null, no request is made and the loading panel stays
        // on screen.
        if (url != null) {
            requestUrl(url);
        }
        return view;
    }

    /**
     * Set during link parsing and read by the success callback to decide whether the response is a
     * manifest; it is cleared again after each successful JSON-object response.
     */
    private boolean isManifest;

    /**
     * Fetches url with no parameters. Non-object bodies and every failure are routed into the
     * JSON-object onFailure, so they all share one error dialog.
     */
    public void requestUrl(final String url) {
        LanteViaRestClient.manifestGet(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The manifest path is picked by the flag, while the store path is picked by the
                // URL prefix instead.
                if (isManifest) {
                    ManifestReader manifestReader = new ManifestReader(url);
                    mineApp = manifestReader.ManifestReaderToApp(response);
                }
                if (url.startsWith(VersionConfiguration.mStoreHost)) {
                    try {
                        // Only a status of 0 yields an app. Any other status, or a parse error
                        // caught below, leaves mineApp unchanged; on a first response it is still
                        // null, so handleResult shows the error dialog.
                        if (response.getInt("status") == 0) {
                            WebApp webApp = FastJSONParseUtil.getObject(response.getString("app"), WebApp.class);
                            mineApp = webApp.toMineApp();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isManifest = false;
                handleResult(mineApp);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                final CustomAlertDialog alertDialog = new CustomAlertDialog(mActivity, R.style.customShareDialog, true,
                        Utils.getStringById(R.string.dialog_run_error), "");
                alertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                    @Override
                    public void onClick() {
                        alertDialog.dismiss();
                        mActivity.onBackPressed();
                    }
                });
                alertDialog.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            // A plain-text or array body counts as a failure, with a null throwable, since only a
            // JSON object can be turned into an app.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                onFailure(statusCode, headers, null, (JSONObject) null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                onFailure(statusCode, headers, null, (JSONObject) null);
            }
        });
    }

    /**
     * With an app, this fills the icon, name, author and description, wires the buttons and swaps
     * the loading panel for the detail panel. With null, it shows the same run-error dialog as a
     * failed request.
     */
    private void handleResult(final MineApp mineApp) {

        if (mineApp != null) {
            Picasso.with(mActivity)
                    .load(mineApp.getIcon_url())
                    .transform(new RoundedTransformation())
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_launcher)
                    .into(iv_icon);
            tv_name.setText(mineApp.getName());
            tv_author.setText(mineApp.getAuthor());
            tv_description.setText(mineApp.getAppDescription());
            btr_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The app is stored only when no saved entry has its id, with
                    // setNoOrderByAppOrderBy called on it before insertApp. Either way the user
                    // ends up in MainActivity, after a notice when the app was already added.
                    if (!dbService.isSaved(mineApp.getId())) {
                        dbService.setNoOrderByAppOrderBy(mineApp);
                        dbService.insertApp(mineApp);
                        Intent intent = new Intent();
                        intent.setClass(mActivity, MainActivity.class);
                        startActivity(intent);
                    } else {
                        final CustomAlertDialog alertDialog = new CustomAlertDialog(mActivity, R.style.customShareDialog, true,
                                Utils.getStringById(R.string.dialog_already_add), "");
                        alertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                            @Override
                            public void onClick() {
                                alertDialog.dismiss();
                                Intent intent = new Intent();
                                intent.setClass(mActivity, MainActivity.class);
                                startActivity(intent);
                            }
                        });
                        alertDialog.show();
                    }
                }
            });
            btr_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mActivity.onBackPressed();
                }
            });
            rl_detail.setVisibility(View.VISIBLE);
            rl_loading.setVisibility(View.INVISIBLE);
        } else {
            final CustomAlertDialog alertDialog = new CustomAlertDialog(mActivity, R.style.customShareDialog, true,
                    Utils.getStringById(R.string.dialog_run_error), "");
            alertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                @Override
                public void onClick() {
                    alertDialog.dismiss();
                    mActivity.onBackPressed();
                }
            });
            alertDialog.show();
        }
    }
}
