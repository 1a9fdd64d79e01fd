/*
 * Builds the developer screen. A new six-digit debug id is made each time the view is created. The
 * debug row opens DebugAppListActivity with that id. The demo row sends a cloudboxone install
 * link, and the centre row opens MainActivity with a MineApp for the dashboard. The inspector
 * switch is loaded from and saved to SharedPreferences "myPreference" under the "Logger" key, and
 * each change is also passed to the application's setInspector.
 */
package com.lantevia.android.functions.developerItems;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.R;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.debugWebApp.DebugAppListActivity;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebViewConfig;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

public class DeveloperItemsFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView. The click handlers and the preference
     * lookup depend on it.
     */
    private Activity mActivity;

    @InjectView(R.id.developer_debug_rippleView)
    LayoutRipple btr_debug;
    @InjectView(R.id.developer_addDemo_rippleView)
    LayoutRipple btr_addDemo;
    @InjectView(R.id.developer_center_rippleView)
    LayoutRipple btr_center;
    @InjectView(R.id.simple_toolbar_back_ll)
    LinearLayout back_button_ll;
    @InjectView(R.id.simple_toolbar_title_tv)
    TextView title_tv;
    @InjectView(R.id.insert_inspector_rippleLayout)
    LayoutRipple btr_inspector;
    @InjectView(R.id.insert_inspector_switch_btn)
    SwitchCompat switchCompat;

    /**
     * Regenerated in every onCreateView, so the id changes whenever the view is rebuilt.
     */
    private String DebugId;
    private CloudBoxWebView cloudBoxWebView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout parameters on the layout's root are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_developer_items, null);
        ButterKnife.inject(this, view);

        DebugId = randomDebugID();

        back_button_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        title_tv.setText(Utils.getStringById(R.string.developer));

        btr_debug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, DebugAppListActivity.class);
                intent.putExtra("DebugId", DebugId);
                startActivity(intent);
            }
        });

        btr_addDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A web view hands cloudboxone:// links on as a view intent only when a page opens
                // them, not on its own loadUrl, so the install link is sent the same way here.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("cloudboxone://install-webapp?manifest=" + VersionConfiguration.DEMO_MANIFEST)));
                // Debugging is switched off right after the link is sent, whatever the link leads
                // to.
                CloudBoxWebViewConfig.setDebuggingEnabled(false);
            }
        });


        btr_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MainActivity.class);
                MineApp mineApp = new MineApp("http://developer.studio.example/dashboard/", Utils.getStringById(R.string.developer_center), "http://cdn.vendor.example/assets/hammer.png", "http://developer.studio.example/dashboard/", "", "", "web");
                // MainActivity reads the app from this key.
                intent.putExtra("extras_web_app", mineApp);
                startActivity(intent);
            }
        });

        final SharedPreferences settings = mActivity.getSharedPreferences("myPreference", 0);
        final SharedPreferences.Editor editor = settings.edit();

        // The stored value defaults to false. The switch is set before its listener is attached,
        // so restoring it does not write the value back or call setInspector.
        Boolean canInspector = settings.getBoolean("Logger", false);
        if (canInspector) {
            switchCompat.setChecked(true);
        } else {
            switchCompat.setChecked(false);
        }
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("Logger", isChecked);
                // commit writes to storage before returning, so the stored flag is in place before
                // the application is told about the change.
                editor.commit();
                LanteViaApplication.getApplication().setInspector(isChecked);
            }
        });
        btr_inspector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the switch here fires the change listener above. Row taps and direct
                // switch taps therefore save and apply the setting through the same path.
                if (switchCompat.isChecked()) {
                    switchCompat.setChecked(false);
                } else {
                    switchCompat.setChecked(true);
                }
            }
        });
        return view;
    }

    /**
     * Each step takes Math.random() in [0,1), multiplies by 10 and truncates, giving a digit from
     * 0 to 9. Six digits are concatenated as text, so leading zeros stay, e.g. "047392", one of a
     * million possible ids.
     */
    private String randomDebugID() {
        StringBuilder Id = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            Id.append((int) (Math.random() * 10));
        }
        return Id.toString();
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed only if one was assigned.
        super.onDestroyView();
        if (cloudBoxWebView != null) {
            cloudBoxWebView.onDestroy();
        }
    }

    /**
     * 获取当前的版本号
     */
    public static String getVersion(Context context) {
        // Takes versionName from this app's own PackageInfo. If the package lookup throws
        // NameNotFoundException, it logs the trace and returns "0.8.0" instead.
        String version;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "0.8.0";
        }
        return version;
    }
}
