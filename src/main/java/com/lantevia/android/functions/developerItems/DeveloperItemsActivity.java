/*
 * Puts one developer-items fragment into the window's content view under a fixed tag, so the
 * fragment manager can find it by that name.
 */
package com.lantevia.android.functions.developerItems;

import android.app.Fragment;
import android.os.Bundle;

import com.lantevia.android.functions.BaseActivity;

/**
 * Hosts a single DeveloperItemsFragment that fills the content area.
 */
public class DeveloperItemsActivity extends BaseActivity {
    private static String DEVELOPER_ITEMS_FRAGMENT = "developer_items_fragment";
    private Fragment developerItemsFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        developerItemsFragment = new DeveloperItemsFragment();
        // replace() swaps out whatever is already in the content view. After a configuration
        // change, onCreate runs again and a fresh fragment replaces the one that was restored.
        getFragmentManager().beginTransaction().replace(android.R.id.content, developerItemsFragment, DEVELOPER_ITEMS_FRAGMENT).commit();
    }
}
