/*
 * Activity that only runs BaseActivity's onCreate; it sets no layout and adds nothing of its own.
 */
package com.lantevia.android.functions.outOpenInCloudG;

import android.os.Bundle;

import com.lantevia.android.functions.BaseActivity;

public class OutOpenInCloudGActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
