/*
 * Checks that the desktop's "+" and overflow buttons each show a popup, and that a row in each
 * popup starts its screen. The popups are read by reflection from the fragment in the main mine
 * container, using the field names addMenu and overflowMenu. The started intents are taken from
 * the shadow activity's queue in the order the clicks made them.
 */
package com.lantevia.android.main;

import android.content.Intent;
import android.widget.PopupWindow;

import com.lantevia.android.R;
import com.lantevia.android.functions.bookmark.BookmarkActivity;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.functions.manuallyAdd.ManuallyAddActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static com.lantevia.android.main.MainTestSupport.idle;
import static com.lantevia.android.main.MainTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "+" and overflow menus of the desktop open their screens. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    @Before
    public void setUp() throws Exception {
        MainTestSupport.reset();
    }

    @Test
    public void addAndOverflowMenusOpenTheirScreens() throws Exception {
        // startMain comes after the reset in setUp, so the desktop is built from whatever state
        // reset leaves.
        MainActivity activity = startMain();
        activity.findViewById(R.id.action_add).performClick();
        Object mine = activity.getSupportFragmentManager().findFragmentById(R.id.main_mine_container);
        // If the fragment's field is renamed, this reflective read fails even though the popup
        // itself still works.
        PopupWindow add = ReflectionHelpers.getField(mine, "addMenu");
        assertTrue(add.isShowing());
        add.getContentView().findViewById(R.id.manually_rippleView).performClick();
        // The 500 ms idle lets any delayed click handling run before the started intent is read.
        idle(500);
        // getNextStartedActivity takes the intent off the queue, so the later bookmark check
        // cannot see this intent again.
        Intent manual = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManuallyAddActivity.class.getName(), manual.getComponent().getClassName());

        activity.findViewById(R.id.action_overflow).performClick();
        PopupWindow overflow = ReflectionHelpers.getField(mine, "overflowMenu");
        assertTrue(overflow.isShowing());
        overflow.getContentView().findViewById(R.id.bookmark_rippleView).performClick();
        idle(500);
        Intent bookmarks = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookmarkActivity.class.getName(), bookmarks.getComponent().getClassName());
    }
}
