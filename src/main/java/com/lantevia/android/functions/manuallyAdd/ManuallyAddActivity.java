/*
 * Hosts ManuallyAddFragment as the whole content of the activity.
 */
package com.lantevia.android.functions.manuallyAdd;

import android.os.Bundle;

import com.lantevia.android.functions.BaseActivity;

public class ManuallyAddActivity extends BaseActivity {
    private static String MANUALLY_ADD_FRAGMENT = "manuallyAddFragment";

    private ManuallyAddFragment manuallyAddFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manuallyAddFragment = new ManuallyAddFragment();
        // replace runs on every onCreate, including re-creation, and swaps out any fragment
        // restored into android.R.id.content; commit applies it asynchronously.
        getFragmentManager().beginTransaction().replace(android.R.id.content, manuallyAddFragment, MANUALLY_ADD_FRAGMENT).commit();
    }
}
