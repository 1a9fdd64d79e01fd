/*
 * Hosts PermissionFragment. On each onCreate it creates a new fragment and puts it in place of
 * whatever fills android.R.id.content, under the tag PERMISSION_FRAGMENT. A recreated activity
 * therefore gets a fresh fragment instead of reusing the tagged one.
 */
package com.lantevia.android.functions.permissionConfig;

import android.app.Fragment;
import android.os.Bundle;

import com.lantevia.android.functions.BaseActivity;

public class PermissionActivity extends BaseActivity {
    private static String PERMISSION_FRAGMENT = "permission_fragment";
    private Fragment permissionFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionFragment = new PermissionFragment();
        getFragmentManager().beginTransaction().replace(android.R.id.content, permissionFragment, PERMISSION_FRAGMENT).commit();
    }
}
