/*
 * Opens the store and checks the Categories page, which is pager page 0: it must list one header
 * row and then eleven categories, each once. A click on the fourth category must start
 * WebAppSortActivity, which is then built from that same intent. That screen's page 1 list must
 * fill with exactly the two apps of the chosen category, in order. The stub servers start once for
 * the class and the store state is reset before each test.
 */
package com.lantevia.android.store;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.functions.webAppStoreCategory.views.WebAppSortActivity;
import com.lantevia.android.functions.webAppStoreMain.views.WebAppStoreActivity;
import com.lantevia.android.stubserver.StubServers;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.lantevia.android.store.StoreTestSupport.adapter;
import static com.lantevia.android.store.StoreTestSupport.list;
import static com.lantevia.android.store.StoreTestSupport.page;
import static com.lantevia.android.store.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Categories tab lists the eleven categories; a tap opens that category's screen, whose tabs show
 * only the apps of that category.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // BeforeClass runs once, so every test in the class shares the same servers.
        StubServers.start();
    }

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.reset();
    }

    @Test
    public void categoryRowOpensItsApps() throws Exception {
        WebAppStoreActivity store = Robolectric.buildActivity(WebAppStoreActivity.class).setup().get();
        ListView categories = (ListView) page(store, 0).getView().findViewById(R.id.category_list_view);
        // The placeholder header, then the categories once.
        assertEquals(1 + 11, categories.getAdapter().getCount());

        // Position 1 + 3 skips the header row and picks the fourth category; the id 4 is passed
        // along with it.
        categories.performItemClick(null, 1 + 3, 4);
        Intent started = shadowOf(store).getNextStartedActivity();
        assertEquals(WebAppSortActivity.class.getName(), started.getComponent().getClassName());

        WebAppSortActivity sort = Robolectric.buildActivity(WebAppSortActivity.class, started).setup().get();
        // The title must equal a string resource, so the category's label is taken from the app's
        // resources, not from the server.
        assertEquals(store.getString(R.string.take_picture), ((TextView) sort.findViewById(R.id.sortTitle)).getText().toString());
        final WebAppAdapter newest = adapter(list(page(sort, 1)));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for exactly two apps: any app from another category would make the count
                // differ and the wait fail.
                return newest.getWebAppsSize() == 2;
            }
        });
        // The order is checked too: Frame It comes before Snap Filter.
        assertEquals("Frame It", newest.getAllWebApps().get(0).getName());
        assertEquals("Snap Filter", newest.getAllWebApps().get(1).getName());
    }
}
