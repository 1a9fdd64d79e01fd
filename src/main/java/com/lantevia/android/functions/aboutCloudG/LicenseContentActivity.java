/*
 * Shows the license text of one library, chosen by the "license" string in the starting intent's
 * extras. The name becomes the toolbar title, and a switch on it loads the matching text file from
 * the app's assets into the text view. The names accepted here must stay in step with the list in
 * LicenseActivity and with the asset file names.
 */
package com.lantevia.android.functions.aboutCloudG;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.utils.AssetUtil;

import java.io.IOException;

public class LicenseContentActivity extends BaseActivity {

    TextView textView;
    /**
     * Set once in onCreate from the intent; also used as the title text.
     */
    String license;

    LinearLayout back_button_ll;
    TextView title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us_license_content);
        textView = (TextView) findViewById(R.id.license_content_textview);
        back_button_ll = (LinearLayout) findViewById(R.id.simple_toolbar_back_ll);
        title_tv = (TextView) findViewById(R.id.simple_toolbar_title_tv);
        back_button_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Throws NullPointerException when the intent has no extras; LicenseActivity always sends
        // some.
        license = getIntent().getExtras().getString("license");
        title_tv.setText(license);
        // A switch on a String also throws NullPointerException for a null name; matching is exact
        // and case-sensitive, and an unknown name matches no case and leaves the text view with
        // its layout content.
        switch (license) {
            case "ButterKnife":
                try {
                    // Each case reads the file named after the library, here "ButterKnife" to
                    // "ButterKnife.txt"; on IOException setText is skipped and only a stack trace
                    // is printed.
                    textView.setText(AssetUtil.readFileFromAssets(this, "ButterKnife.txt"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case "ListViewAnimations":
                try {
                    textView.setText(AssetUtil.readFileFromAssets(this, "ListViewAnimations.txt"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case "NineOldAndroids":
                try {
                    textView.setText(AssetUtil.readFileFromAssets(this, "NineOldAndroids.txt"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case "Picasso":
                try {
                    // "Picasso" loads "Picasso.txt"; the same name-plus-".txt" rule applies to
                    // every case.
                    textView.setText(AssetUtil.readFileFromAssets(this, "Picasso.txt"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case "QRCodeReaderView":
                try {
                    textView.setText(AssetUtil.readFileFromAssets(this, "QRCodeReaderView.txt"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case "SuperToasts":
                try {
                    textView.setText(AssetUtil.readFileFromAssets(this, "SuperToasts.txt"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case "ViewPagerIndicator":
                try {
                    textView.setText(AssetUtil.readFileFromAssets(this, "ViewPagerIndicator.txt"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // The lowercase, hyphenated label has to match both the LicenseActivity entry and the
            // asset file name character for character.
            case "android-ago":
                try {
                    textView.setText(AssetUtil.readFileFromAssets(this, "android-ago.txt"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
