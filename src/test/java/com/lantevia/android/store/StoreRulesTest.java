/*
 * Robolectric tests that drive the store screens against stub servers and check three rules:
 * search paging stops, a category screen requests the right category, and an app is rated once.
 * Each test builds a real activity and polls with waitFor until the adapter or the server reaches
 * the expected count. It then calls settle so that any late reply can arrive before the test
 * asserts that nothing more changed. The servers start once per class. The database singleton is
 * cleared before every test, because each test gets a new application.
 */
package com.lantevia.android.store;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.webAppDetail.views.WebAppDetailActivity;
import com.lantevia.android.functions.webAppStoreCategory.views.WebAppSortActivity;
import com.lantevia.android.functions.webAppStoreSearch.views.SearchWebAppsActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.stubserver.StubServers;
import com.lantevia.android.utils.FastJSONParseUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;

import static com.lantevia.android.store.DetailTest.storeRating;
import static com.lantevia.android.store.DetailTest.tapStars;
import static com.lantevia.android.store.StoreTestSupport.adapter;
import static com.lantevia.android.store.StoreTestSupport.list;
import static com.lantevia.android.store.StoreTestSupport.page;
import static com.lantevia.android.store.StoreTestSupport.scrollToEnd;
import static com.lantevia.android.store.StoreTestSupport.settle;
import static com.lantevia.android.store.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules the store's jobs rest on: when paging ends, which category a category screen asks for, and
 * that an app is rated once.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once, before any activity is built, because every screen in these tests requests
        // data from these servers during setup.
        StubServers.start();
    }

    @Before
    public void setUp() throws Exception {
        // Robolectric creates a fresh application for each test, but the static DBService instance
        // would outlive it. Clearing it makes the next getInstance call open the database against
        // this test's context.
        StoreTestSupport.reset();
    }

    /** The app as the store sends it for one id, read the way the app reads it. */
    private static WebApp storeApp(String id) throws Exception {
        // The id is appended directly to the host string, so "app12" is requested as mStoreHost
        // followed by "app12".
        try (InputStream in = new URL(VersionConfiguration.mStoreHost + id).openStream()) {
            // The "\A" delimiter makes the Scanner return the whole stream as one token. An empty
            // body would throw NoSuchElementException.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // The reply's "app" value is read as a string and handed to FastJSONParseUtil, so the
            // WebApp is built the same way the app builds one.
            return FastJSONParseUtil.getObject(new org.json.JSONObject(body).getString("app"), WebApp.class);
        }
    }

    /** A full last page (10 of 10 results) is followed by one empty page, which ends paging. */
    @Test
    public void pagingEndsOnTheFirstPageOfFewerThanTen() throws Exception {
        // The query travels in SearchManager.QUERY on an ACTION_SEARCH intent, the way a search
        // dispatch delivers it.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "ou");
        SearchWebAppsActivity activity = Robolectric.buildActivity(SearchWebAppsActivity.class, search).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        final WebAppAdapter adapter = adapter(list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The first page must be full (10 rows) before scrolling. Otherwise the
                // end-of-list scroll could race the first reply.
                return adapter.getWebAppsSize() == 10;
            }
        });
        // Reaching the last row triggers the request for the next page.
        scrollToEnd(list);
        final TextView footer = (TextView) list.findViewById(R.id.drop_list_view_footer_tv);
        final String end = activity.getString(R.string.drop_list_view_no_more);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The footer changing to the "no more" text is the only sign that the empty page
                // has been received and paging has stopped.
                return end.equals(footer.getText().toString());
            }
        });
        // This is a second scroll past the end. If paging had not stopped, it would send another
        // request, and settle gives that request time to grow the list.
        scrollToEnd(list);
        settle();
        // If a page had been appended twice, the set, which compares items by WebApp's equality,
        // would be smaller than the adapter's size of 10.
        Set<WebApp> distinct = new HashSet<WebApp>(adapter.getAllWebApps());
        assertEquals(10, adapter.getWebAppsSize());
        assertEquals(10, distinct.size());
    }

    /** Category index i (0..10, the list order) asks the store for category i + 1. */
    @Test
    public void categoryScreenAsksForIndexPlusOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each pair is {index, expected row count}. Index 0 must give 4 apps, all with category 1.
        // Index 10 must give 1 app, with category 11. These are the first and last entries of the
        // category list.
        int[][] indexAndCount = {{0, 4}, {10, 1}};
        for (int[] c : indexAndCount) {
            Intent intent = new Intent(context, WebAppSortActivity.class).putExtra(WebAppSortActivity.EXTRAS_SELECTED_POSITION, c[0]);
            WebAppSortActivity sort = Robolectric.buildActivity(WebAppSortActivity.class, intent).setup().get();
            // The rows checked are those of pager page 2 of the category screen.
            final WebAppAdapter rank = adapter(list(page(sort, 2)));
            // The count is copied into a final local because the anonymous Callable below can only
            // capture final variables.
            final int count = c[1];
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return rank.getWebAppsSize() == count;
                }
            });
            for (WebApp app : rank.getAllWebApps()) {
                // The app's name is the assertion message, so a failure reports which app came
                // back with the wrong category.
                assertEquals(app.getName(), c[0] + 1, app.getCategory());
            }
        }
    }

    /**
     * An app not on the desktop is rated on the server only; an app's bar takes one rating, and a rank
     * already stored is shown and not sent again.
     */
    @Test
    public void anAppIsRatedOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DBService db = DBService.getInstance(context);

        // Frame It: 8 points from 2 ratings (4); a 1 makes it 3; a second tap is not taken.
        Intent intent = new Intent(context, WebAppDetailActivity.class).putExtra(WebAppDetailActivity.EXTRAS_WEB_APP, storeApp("app12"));
        WebAppDetailActivity detail = Robolectric.buildActivity(WebAppDetailActivity.class, intent).setup().get();
        RatingBar bar = (RatingBar) detail.findViewById(R.id.ratingBar);
        // One star is sent for app12. The wait ends when the server's rating reads 3.
        tapStars(bar, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return storeRating("app12") == 3;
            }
        });
        tapStars(bar, 5);
        settle();
        // Progress staying at 1 after a five-star tap shows that the bar refused the second
        // rating. The unchanged server rating shows that nothing was sent.
        assertEquals(1, bar.getProgress());
        assertEquals(3, storeRating("app12"));
        // Rating an app does not add it to the local database. The app stays off the desktop.
        assertNull(db.getAppById("app12"));

        // Timer Box, on the desktop with rank 2 (9 points from 3 on the store): 2 is shown, 5 is not sent.
        MineApp stored = storeApp("app08").toMineApp();
        db.setNoOrderByAppOrderBy(stored);
        db.insertApp(stored);
        // The rank is written with updateApp after the insert, so the stored row holds rank 2 by
        // the time the detail screen opens.
        stored.setRank(2);
        db.updateApp(stored);
        intent = new Intent(context, WebAppDetailActivity.class).putExtra(WebAppDetailActivity.EXTRAS_WEB_APP, storeApp("app08"));
        detail = Robolectric.buildActivity(WebAppDetailActivity.class, intent).setup().get();
        bar = (RatingBar) detail.findViewById(R.id.ratingBar);
        // The bar shows the stored rank 2, not the store's 3.
        assertEquals(2, bar.getProgress());
        tapStars(bar, 5);
        settle();
        assertEquals(2, bar.getProgress());
        // The store still reads 3 (9 points from 3 ratings), so the five-star tap was never sent.
        assertEquals(3, storeRating("app08"));
    }
}
