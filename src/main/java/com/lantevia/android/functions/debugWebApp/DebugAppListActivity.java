/*
 * Lists every app stored in DBService and opens the tapped one in DebugXwalkViewActivity. The
 * app's url, icon url, name, id and author go along as extras, together with the debug id this
 * activity received from its caller. onCreate binds the views, sets up the adapter and listeners,
 * fills the list and reads the debug id into the title. It then shows a tip dialog every time it
 * runs.
 */
package com.lantevia.android.functions.debugWebApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.PermissionAdapter;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;

import java.util.List;

public class DebugAppListActivity extends BaseActivity {

    @InjectView(R.id.debug_listView)
    ListView debug_listView;
    @InjectView(R.id.simple_toolbar_back_ll)
    LinearLayout back_button_ll;
    @InjectView(R.id.simple_toolbar_title_tv)
    TextView title_tv;
    private Activity mActivity = null;
    private List<MineApp> mineApps = null;
    private DBService mDBService = null;
    private PermissionAdapter DebugAdapter = null;
    /**
     * Read from the "DebugId" extra in onCreate and sent on to each opened app under the same key.
     * It is null when the caller gave none, and the title then reads "DebugID: null".
     */
    private String DebugId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_list);

        // Must run after setContentView so the views exist. It throws if any bound view is
        // missing, so every field used below is non-null.
        ButterKnife.inject(this);

        mActivity = this;

        mDBService = DBService.getInstance(mActivity);
        DebugAdapter = new PermissionAdapter(mActivity);
        DebugAdapter.setListView(debug_listView);
        debug_listView.setAdapter(DebugAdapter);

        back_button_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        debug_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter holding only MineApp items, which loadApps is the only
                // code shown to add.
                MineApp mineApp = (MineApp) DebugAdapter.getItem(position);

                Intent intent = new Intent();
                intent.setClass(mActivity, DebugXwalkViewActivity.class);
                Bundle extras = new Bundle();
                extras.putString(DebugXwalkViewActivity.EXTRAS_WEB_APP_URL, mineApp.getUrl());
                extras.putString(DebugXwalkViewActivity.EXTRAS_WEB_APP_ICON_URL, mineApp.getIcon_url());
                extras.putString(DebugXwalkViewActivity.EXTRAS_WEB_APP_NAME, mineApp.getName());
                extras.putString(DebugXwalkViewActivity.EXTRAS_WEB_APP_ID, mineApp.getId());
                extras.putString(DebugXwalkViewActivity.EXTRAS_WEB_APP_AUTHOR, mineApp.getAuthor());
                // The id is read when the item is tapped, not when the listener is created. That
                // is why it sees the value assigned further down in onCreate.
                extras.putString("DebugId", ((DebugAppListActivity) mActivity).getDebugId());
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        // Runs once per onCreate. Apps stored later only appear when the activity is created
        // again.
        loadApps();


        DebugId = getIntent().getStringExtra("DebugId");
        title_tv.setText("DebugID: " + DebugId);

        // Because nothing checks savedInstanceState, the dialog appears again whenever the
        // activity is recreated. Its positive button only closes it.
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(this, R.style.customShareDialog, true, Utils.getStringById(R.string.next), Utils.getStringById(R.string.debug_tip));
        customAlertDialog.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
            @Override
            public void onClick() {
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.show();

    }

    /**
     * Takes the whole list from DBService and appends it to the adapter's items. There is no
     * filtering or de-duplication.
     */
    private void loadApps() {
        mineApps = mDBService.getAllApps();
        DebugAdapter.addItems(mineApps);
    }

    public String getDebugId() {
        return DebugId;
    }
}
