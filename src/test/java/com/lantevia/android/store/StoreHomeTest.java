/*
 * Opens the store as the "+" menu does and checks the Featured page, pager item 1, which starts
 * selected. Its first page of ten apps comes with one banner row and two topic rows. Each scroll
 * to the end fetches one more page until a short page stops paging and the footer shows the
 * no-more text. Then the first app row is brought to the top and its Add button is clicked, which
 * must save the app's id and relabel the button.
 */
package com.lantevia.android.store;

import android.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.functions.webAppStoreMain.views.WebAppStoreActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.stubserver.StubServers;
import com.lantevia.android.widget.customViewPager.CustomViewPager;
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
import static com.lantevia.android.store.StoreTestSupport.scrollToEnd;
import static com.lantevia.android.store.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The store home as the "+" menu opens it: the Featured tab shows the topic banner and topic rows, then
 * pages through all apps as the list is scrolled to its end, and an app added from a row is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreHomeTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.reset();
    }

    @Test
    public void featuredTabShowsTopicsThenPagesThroughAllAppsAndAdds() throws Exception {
        WebAppStoreActivity activity = Robolectric.buildActivity(WebAppStoreActivity.class).setup().get();
        // The store opens on page 1 (Featured), not on page 0.
        assertEquals(1, ((CustomViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        Fragment featured = page(activity, 1);
        final ListView list = list(featured);
        final WebAppAdapter adapter = adapter(list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getWebAppsSize() == 10;
            }
        });
        // Two covers make the banner row; the two other topics are rows of their own.
        assertEquals(1, adapter.getBannersCount());
        assertEquals(2, adapter.getTopicSize());
        // The topic at position 1 is expected to be "Handy tools".
        assertEquals("Handy tools", adapter.getTopicByPosition(1).getName());

        // 24 apps: two full pages, then a short one that ends paging.
        for (final int size : new int[]{20, 24}) {
            scrollToEnd(list);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return adapter.getWebAppsSize() == size;
                }
            });
        }
        // One more scroll after the short page brings up the footer, which must now show the
        // no-more text.
        scrollToEnd(list);
        TextView footer = (TextView) list.findViewById(R.id.drop_list_view_footer_tv);
        assertEquals(activity.getString(R.string.drop_list_view_no_more), footer.getText().toString());

        // Add on the first app row stores the app and turns the button into Open.
        int row = adapter.getBannersCount() + adapter.getTopicSize();
        String id = adapter.getWebAppByPosition(row).get_id();
        // The extra 1 is the list header; selecting that position makes the app row the first
        // visible child, which getChildAt(0) reads, since child indexes count visible rows only.
        list.setSelection(row + 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getFirstVisiblePosition() == row + 1;
            }
        });
        ButtonRectangle add = (ButtonRectangle) list.getChildAt(0).findViewById(R.id.add);
        add.performClick();
        // The app is stored as soon as the click returns, but the button label changes later, so
        // only the label is waited for.
        assertTrue(DBService.getInstance(RuntimeEnvironment.getApplication()).isSaved(id));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ButtonRectangle) list.getChildAt(0).findViewById(R.id.add)).getText()
                        .equals(activity.getString(R.string.open));
            }
        });
    }
}
