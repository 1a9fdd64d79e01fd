/*
 * Opens the notifications screen the way the main page's overflow popup does, then checks its
 * list, opening one notification and clearing all of them. The MainActivity is kept under its
 * ActivityController so that the intent the screen starts can be delivered back to it with
 * newIntent. Notifications are inserted straight into DBService after the preloaded apps exist,
 * and every change is checked in both the database and the list adapter.
 */
package com.lantevia.android.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.TestSupport;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.functions.notification.NotificationActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.greendao.Notification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static com.lantevia.android.settings.SettingsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The notifications screen as the main page's overflow popup opens it: the list, opening one, clearing. */
@RunWith(RobolectricTestRunner.class)
public class NotificationScreenTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void tappingANotificationOpensItsAppAndClearEmptiesTheList() {
        // Keeping the controller lets the notification's intent be handed to this same activity
        // later with newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        final MainActivity main = controller.get();
        // Notes must exist before its notification is opened, because opening it should show that
        // app.
        TestSupport.waitUntil("preloaded apps", new Callable<Boolean>() {
            public Boolean call() {
                return appNamed(main, "Notes") != null;
            }
        });
        DBService db = DBService.getInstance(main);
        long now = System.currentTimeMillis();
        // The notification's fourth argument names the app it opens, and its last argument is the
        // time, here one minute older than the other.
        db.insertNotification(new Notification("n1", "Meeting at ten", "", "Notes", "", now - 60000));
        db.insertNotification(new Notification("n2", "Rain tomorrow", "", "Weather Now", "", now));

        NotificationActivity screen = start(NotificationActivity.class, overflow(main, R.id.notification_rippleView));
        ListView list = (ListView) screen.findViewById(R.id.notificationListView);
        assertEquals(2, list.getAdapter().getCount());
        // The empty-state layout stays hidden while there are notifications.
        assertEquals(View.GONE, screen.findViewById(R.id.notification_default_show_ll).getVisibility());

        rowTitled(list, "Meeting at ten").findViewById(R.id.notificationRippleView).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // Opening a notification removes it from both the database and the list, so one of the two
        // is left.
        assertEquals(1, db.getAllNotifications().size());
        assertEquals(1, list.getAdapter().getCount());
        // The flags must equal CLEAR_TOP alone, since any extra flag fails this exact comparison.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());
        controller.newIntent(open);
        idle(1000);
        // The 1000 ms idle lets MainActivity handle the new intent before the current launch
        // view's app is checked.
        assertEquals("Notes", main.getCurrentLaunchView().getMineApp().getName());

        screen.findViewById(R.id.notification_clear_all_tv).performClick();
        assertEquals(0, db.getAllNotifications().size());
        assertEquals(0, list.getAdapter().getCount());
        // Once the list is empty, the empty-state layout shows again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notification_default_show_ll).getVisibility());
    }

    /**
     * Scans every stored app in a line and returns the first one whose name matches, or null if
     * none does.
     */
    private static MineApp appNamed(MainActivity main, String name) {
        for (MineApp app : DBService.getInstance(main).getAllApps()) {
            if (name.equals(app.getName())) return app;
        }
        return null;
    }

    /**
     * Searches only the rows the ListView has created as children. A title that has no row on
     * screen raises AssertionError, which fails the test with the missing title in the message.
     */
    private static View rowTitled(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.notificationTitle);
            if (title.contentEquals(tv.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }
}
