/*
 * Shows the notification screen by putting a fresh NotificationFragment into the activity's
 * content area, tagged "notification_fragment", every time onCreate runs.
 */
package com.lantevia.android.functions.notification;

import android.app.Fragment;
import android.os.Bundle;

import com.lantevia.android.functions.BaseActivity;

/**
 * Hosts a single NotificationFragment that fills the content area.
 */
public class NotificationActivity extends BaseActivity {
    private static String NOTIFICATION_FRAGMENT = "notification_fragment";
    private Fragment notificationFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationFragment = NotificationFragment.newInstance();
        // replace removes any fragment already in the content container, so a fragment the
        // framework restored after recreation is swapped out rather than left under the new one.
        getFragmentManager().beginTransaction().replace(android.R.id.content, notificationFragment, NOTIFICATION_FRAGMENT).commit();
    }
}
