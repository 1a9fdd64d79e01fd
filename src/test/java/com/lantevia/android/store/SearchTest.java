/*
 * Checks the store search screen against the stub servers. The SEARCH intent must resolve to
 * SearchWebAppsActivity, and the first query fills the list with its two matches. Each later query
 * is delivered through newIntent to the same activity and must drop the old results and page from
 * the start. The adapter is captured once and read throughout, so the test requires the activity
 * to refill that adapter rather than replace it. settle runs before each exact-count assertion so
 * that rows arriving late are caught.
 */
package com.lantevia.android.store;

import android.app.SearchManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.functions.webAppStoreSearch.views.SearchWebAppsActivity;
import com.lantevia.android.stubserver.StubServers;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static com.lantevia.android.store.StoreTestSupport.adapter;
import static com.lantevia.android.store.StoreTestSupport.scrollToEnd;
import static com.lantevia.android.store.StoreTestSupport.settle;
import static com.lantevia.android.store.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * A search (the SEARCH intent the search box sends) shows the matching apps; a second search in the same
 * screen starts again at page one and pages through its own results to their end.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.reset();
    }

    /**
     * Builds the intent the search boxes send: ACTION_SEARCH with the query in
     * SearchManager.QUERY.
     */
    private static Intent search(String query) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    @Test
    public void secondSearchStartsAtPageOneAndPagesToItsEnd() throws Exception {
        // The search boxes send ACTION_SEARCH to the screen the manifest makes searchable.
        Intent sent = search("Nina").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SearchWebAppsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(sent, 0).activityInfo.name);

        ActivityController<SearchWebAppsActivity> controller =
                Robolectric.buildActivity(SearchWebAppsActivity.class, sent).setup();
        SearchWebAppsActivity activity = controller.get();
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        final WebAppAdapter adapter = adapter(list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getWebAppsSize() == 2;
            }
        });
        assertEquals("Nina", ((TextView) activity.findViewById(R.id.activity_search_web_apps_search_title)).getText());
        // No placeholder header in search: rows start at the top.
        assertEquals(0, list.getHeaderViewsCount());
        // Two results are fewer than a page of ten, so scrolling to the end must fetch nothing
        // more.
        scrollToEnd(list);
        settle();
        assertEquals(2, adapter.getWebAppsSize());

        // "in" matches 12 apps (names, descriptions, authors): the old results go, page one has 10,
        // and scrolling fetches the last 2.
        controller.newIntent(search("in"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getWebAppsSize() == 10;
            }
        });
        settle();
        assertEquals(10, adapter.getWebAppsSize());
        // Ten of twelve are shown, so this scroll must fetch page two, which holds the remaining
        // two.
        scrollToEnd(list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getWebAppsSize() == 12;
            }
        });
        // Page two was short, so a further scroll must leave the count at 12.
        scrollToEnd(list);
        settle();
        assertEquals(12, adapter.getWebAppsSize());

        // A term is one path segment: "%" and "?" neither break the address nor cut the term.
        controller.newIntent(search("%box?"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both "%" and "?" survive in the term, and exactly two apps match it.
                return adapter.getWebAppsSize() == 2;
            }
        });
        settle();
        assertEquals(2, adapter.getWebAppsSize());
    }
}
