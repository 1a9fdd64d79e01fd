/*
 * Builds the About page: a toolbar with back and title, the version line, and four rows. Two rows
 * open local activities, and two open pages under the settings host in AboutUsWebViewActivity.
 */
package com.lantevia.android.functions.aboutCloudG;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

/**
 * About screen: the version, and rows opening the intro video, the licenses and the web pages
 * (site and terms) in AboutUsWebViewActivity.
 */
public class AboutUsActivity extends BaseActivity {

    LinearLayout back_button_ll;
    TextView title_tv;
    TextView version_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Super runs first, so BaseActivity applies the language and theme before the layout is
        // set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        back_button_ll = (LinearLayout) findViewById(R.id.simple_toolbar_back_ll);
        title_tv = (TextView) findViewById(R.id.simple_toolbar_title_tv);
        version_tv = (TextView) findViewById(R.id.about_us_version_tv);
        back_button_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText(Utils.getStringById(R.string.about_us));
        // The app version fills the format placeholder of about_us_version.
        version_tv.setText(String.format(Utils.getStringById(R.string.about_us_version), Utils.getVersion(this)));

        findViewById(R.id.about_us_introduce_rippleView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutUsActivity.this, AboutUsVideoActivity.class));
            }
        });
        findViewById(R.id.about_us_license_rippleView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutUsActivity.this, LicenseActivity.class));
            }
        });
        findViewById(R.id.about_us_website_rippleView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both web pages are paths under mSettingsHost, so they follow the configured
                // host.
                openWebPage(VersionConfiguration.mSettingsHost + "about/index.html");
            }
        });
        findViewById(R.id.about_us_terms_rippleView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(VersionConfiguration.mSettingsHost + "about/terms.html");
            }
        });
    }

    /**
     * The page address travels to AboutUsWebViewActivity in the "url" extra.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(this, AboutUsWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
