/*
 * Shows a fixed list of library names and opens LicenseContentActivity for the one tapped, passing
 * the name in the "license" extra. The same array feeds the adapter and the click handler, so a
 * row position maps directly to its name.
 */
package com.lantevia.android.functions.aboutCloudG;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.utils.Utils;

public class LicenseActivity extends BaseActivity {

    ListView mLicenseListView;
    /**
     * Each entry must match a case label in LicenseContentActivity exactly, including case and
     * hyphens, or that screen shows no license text.
     */
    String[] licenseString = {"ButterKnife", "ListViewAnimations", "NineOldAndroids", "Picasso", "QRCodeReaderView", "SuperToasts", "ViewPagerIndicator","android-ago"};
    LinearLayout back_button_ll;
    TextView title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_license);
        // Sets the window title; the visible toolbar text is set separately on title_tv.
        setTitle(Utils.getStringById(R.string.license));
        mLicenseListView = (ListView) findViewById(R.id.license_list_view);

        back_button_ll = (LinearLayout) findViewById(R.id.simple_toolbar_back_ll);
        title_tv = (TextView) findViewById(R.id.simple_toolbar_title_tv);
        back_button_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText(Utils.getStringById(R.string.license));

        // simple_list_item_1 shows each string as one text row, in array order.
        mLicenseListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, licenseString));


        mLicenseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(LicenseActivity.this, LicenseContentActivity.class);
                // position is a valid index because the adapter was built from this same array;
                // tapping row 3 sends "Picasso".
                intent.putExtra("license", licenseString[position]);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
