/*
 * Static helpers shared by the store tests. They clear the DBService singleton, find views by
 * content description, and pump the main looper while HTTP replies arrive on other threads. They
 * also dig the WebAppAdapter out of the wrappers a store list puts around it. The helpers rely on
 * the screens' layout ids and adapter wrapping: if either changes, the casts throw
 * ClassCastException instead of returning null.
 */
package com.lantevia.android.store;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lantevia.android.R;
import com.lantevia.android.TestSupport;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.adapter.WebAppStorePageAdapter;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.widget.customViewPager.CustomViewPager;
import com.nhaarman.listviewanimations.BaseAdapterDecorator;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import android.widget.HeaderViewListAdapter;

import static org.robolectric.Shadows.shadowOf;

/** Waiting for the store server's replies, and reaching a store page's list. */
final class StoreTestSupport {

    private StoreTestSupport() {
    }

    /** No database service left from an earlier test's app. */
    static void reset() {
        // Reflection sets the private static "instance" field to null, so the next getInstance
        // builds a new service. Renaming that field makes this call fail.
        ReflectionHelpers.setStaticField(DBService.class, "instance", null);
    }

    /** The view under root (e.g. a desktop tile) described by this text, or null. */
    static View described(View root, String description) {
        // Search is depth-first, checking the root before its children, and the first match wins.
        if (description.contentEquals(String.valueOf(root.getContentDescription()))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = described(((ViewGroup) root).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (the HTTP replies come on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        TestSupport.waitFor(condition);
    }

    /** Lets pending replies arrive and be handled, for checks that nothing more happens. */
    static void settle() throws Exception {
        // 25 rounds of 20 ms give about half a second. Each round runs the looper tasks that are
        // due, then sleeps for real so that background threads can post their replies.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static Fragment page(android.app.Activity activity, int position) {
        CustomViewPager pager = (CustomViewPager) activity.findViewById(R.id.pager);
        // The position is the pager page index. For example, page 1 is the store home in TopicTest
        // and page 2 is the list on the category screen.
        return ((WebAppStorePageAdapter) pager.getAdapter()).getFragmentByPosition(position);
    }

    static ListView list(Fragment page) {
        return (ListView) page.getView().findViewById(R.id.listView);
    }

    static WebAppAdapter adapter(ListView list) {
        // The list's adapter is a HeaderViewListAdapter, because the list has a header and footer.
        // That adapter wraps a BaseAdapterDecorator, which wraps the WebAppAdapter. Both layers
        // are unwrapped in that order.
        return (WebAppAdapter) ((BaseAdapterDecorator) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())
                .getDecoratedBaseAdapter();
    }

    /** Scrolls the list to its last row, as a user does. */
    static void scrollToEnd(ListView list) {
        // getCount includes the header and footer views. With 1 header, 10 rows and 1 footer, the
        // count is 12, and 12 - 1 - 1 = 10 selects the last data row.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        // Idling runs the scroll callbacks that the selection posts. Those callbacks are what
        // trigger loading the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
