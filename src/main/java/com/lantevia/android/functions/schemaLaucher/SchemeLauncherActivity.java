/*
 * Starts the scheme-link screen. It takes the data URI string of the launching intent and hands
 * it, under the key "url", to a new SchemeLauncherFragment. That fragment fills the activity's
 * content area and does all parsing and loading.
 */
package com.lantevia.android.functions.schemaLaucher;

import android.content.Intent;
import android.os.Bundle;

import com.lantevia.android.functions.BaseActivity;

public class SchemeLauncherActivity extends BaseActivity {
	private SchemeLauncherFragment schemeLauncherFragment;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		url = intent.getDataString();
		schemeLauncherFragment = new SchemeLauncherFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		schemeLauncherFragment.setArguments(bundle);
		getFragmentManager().beginTransaction()
				.add(android.R.id.content, schemeLauncherFragment, "SCHEMELAUNCHERFRAGMENT")
				.commit();
	}
}
