/*
 * Lists every saved app and opens a permission dialog for the one tapped. onAttach stores the
 * activity. onCreateView inflates the layout, binds the views, gets the DBService singleton,
 * attaches a PermissionAdapter to the list, wires the back and item clicks, sets the title, and
 * loads all apps from the database into the adapter. The back button finishes the hosting
 * activity.
 */
package com.lantevia.android.functions.permissionConfig;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.PermissionAdapter;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomPermissionDialog;

import java.util.List;

public class PermissionFragment extends Fragment {
    @InjectView(R.id.simple_toolbar_back_ll)LinearLayout back_button_ll;
    @InjectView(R.id.simple_toolbar_title_tv) TextView title_tv;
    @InjectView(R.id.permission_listView) ListView permission_listView;
    private Activity mActivity = null;
    private List<MineApp> mineApps = null;
    private DBService mDBService = null;
    private PermissionAdapter permissionAdapter = null;
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        mActivity = activity;
    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_permission, null);
        // Binding has to come first, because the adapter and listener setup below use the injected
        // fields.
        ButterKnife.inject(this,v);
        mDBService = DBService.getInstance(mActivity);
        permissionAdapter = new PermissionAdapter(mActivity);
        permissionAdapter.setListView(permission_listView);
        permission_listView.setAdapter(permissionAdapter);

        permission_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new dialog is built on each tap, styled with customShareDialog and filled from
                // the MineApp at the tapped position before it is shown.
                CustomPermissionDialog customPermissionDialog = new CustomPermissionDialog(mActivity,R.style.customShareDialog);
                customPermissionDialog.initInfo((MineApp)(permissionAdapter.getItem(position)));
                customPermissionDialog.show();
            }
        });

        back_button_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        title_tv.setText(Utils.getStringById(R.string.authority));

        loadApps();
        return v;
    }

    /**
     * Adds whatever getAllApps returns; with no saved apps the list stays empty and no placeholder
     * is shown.
     */
    private void loadApps() {
        mineApps = mDBService.getAllApps();
        permissionAdapter.addItems(mineApps);
    }
}
