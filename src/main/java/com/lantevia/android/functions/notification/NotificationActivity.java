package com.lantevia.android.functions.notification;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.lantevia.android.R;
import com.lantevia.android.functions.BaseActivity;

/**
 * Hosts a single NotificationFragment that fills the content area; the toolbar's clear button
 * deletes all its notifications.
 */
public class NotificationActivity extends BaseActivity {
    private static String NOTIFICATION_FRAGMENT = "notification_fragment";
    private Fragment notificationFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationFragment = NotificationFragment.newInstance();
        getFragmentManager().beginTransaction().replace(android.R.id.content, notificationFragment, NOTIFICATION_FRAGMENT).commit();
        // The fragment's view must exist before its clear button can be found.
        getFragmentManager().executePendingTransactions();
        findViewById(R.id.notification_clear_all_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NotificationFragment) notificationFragment).deleteAllNotification();
            }
        });
    }
}
