/*
 * Robolectric test that follows a topic from the store home to its detail screen. It waits for the
 * home list to load its topics, clicks the first topic row, and captures the resulting intent. It
 * starts TopicDetailActivity from that intent, then checks the description, the app list and
 * adding an app. The add is checked twice: in the database immediately after the click, and by the
 * button text once the screen has caught up.
 */
package com.lantevia.android.store;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.functions.topicDetail.views.TopicDetailActivity;
import com.lantevia.android.functions.webAppStoreMain.views.WebAppStoreActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.stubserver.StubServers;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.lantevia.android.store.StoreTestSupport.adapter;
import static com.lantevia.android.store.StoreTestSupport.list;
import static com.lantevia.android.store.StoreTestSupport.page;
import static com.lantevia.android.store.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A topic row of the store home opens the topic's page: its name over the list of all its apps, each of
 * which can be added from there.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.reset();
    }

    @Test
    public void topicRowOpensTopicWithAllItsApps() throws Exception {
        WebAppStoreActivity store = Robolectric.buildActivity(WebAppStoreActivity.class).setup().get();
        // Page 1 of the store pager holds the home list.
        final ListView home = list(page(store, 1));
        final WebAppAdapter homeAdapter = adapter(home);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both topics must be loaded before clicking. Otherwise position 2 might not yet
                // be a topic row.
                return homeAdapter.getTopicSize() == 2;
            }
        });
        // Header, banner row, then the first topic row.
        home.performItemClick(null, 2, 2);
        // Robolectric only records the intent here. The topic screen is built from it on the next
        // line, so it receives the same extras the home list put in.
        Intent started = shadowOf(store).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), started.getComponent().getClassName());

        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, started).setup().get();
        // Idling runs the work the screen posted during setup. That work fills in the description
        // and the list before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Handy tools", ((TextView) topic.findViewById(R.id.topicDescription)).getText().toString());
        final ListView apps = (ListView) topic.findViewById(R.id.topicDetailListView);
        WebAppAdapter adapter = adapter(apps);
        assertEquals(4, adapter.getWebAppsSize());
        // The first row's name shows the topic's apps keep their order.
        assertEquals("Unit Convert", adapter.getWebAppByPosition(0).getName());

        ((ButtonRectangle) apps.getChildAt(1).findViewById(R.id.add)).performClick();
        // This is asserted immediately after the click, with no waiting, so the save must happen
        // on the click path itself.
        assertTrue(DBService.getInstance(RuntimeEnvironment.getApplication()).isSaved("app05"));
        // The button text changes to "open" later, on the main looper, so it is polled rather than
        // asserted straight away.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ButtonRectangle) apps.getChildAt(1).findViewById(R.id.add)).getText()
                        .equals(RuntimeEnvironment.getApplication().getString(R.string.open));
            }
        });
    }
}
