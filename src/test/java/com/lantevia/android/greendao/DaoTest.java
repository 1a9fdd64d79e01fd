/*
 * Writes PageInfo, Bookmark, SearchHistory and WebFlow rows through the DBService singleton and
 * reads them back after clearing the DaoSession, so each assertion sees what SQLite returned. It
 * is one test working on one database in sequence, and later steps depend on earlier ones. For
 * example, the two web flows must exist, one with a NULL order, before the third is inserted and
 * given its order. TestSupport.freshDb empties the database first so the counts start from zero.
 */
package com.lantevia.android.greendao;

import android.content.Context;

import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Rows stored through DBService the way the app stores them come back from SQLite (the session's
 * identity cache is cleared before each read): the REAL key of PageInfo, the nullable columns, the
 * search history types and the web flow order.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Before
    public void freshDbService() {
        TestSupport.freshDb();
    }

    @Test
    public void dbServiceStoresAndReadsBackRows() {
        Context context = RuntimeEnvironment.getApplication();
        // DBService and the session share one database, so clearing the session forces the
        // DBService getters to query again.
        DBService db = DBService.getInstance(context);
        DaoSession session = LanteViaApplication.getDaoSession(context);

        // Pages are looked up, updated and deleted by their Double key.
        db.insertPageInfo(new PageInfo(1.0, null));
        db.insertPageInfo(new PageInfo(1.5, "second"));
        db.updatePageInfo(new PageInfo(1.5, "renamed"));
        session.clear();
        // The title stored as null comes back as null, not as an empty string.
        assertNull(db.getPageInfoByOrderBy(1.0).getPageTitle());
        assertEquals("renamed", db.getPageInfoByOrderBy(1.5).getPageTitle());
        db.deletePageInfoByPageOrderBy(1.0);
        session.clear();
        // After deleting the 1.0 page only the 1.5 page is left, so the count is 1.
        assertEquals(1, db.getAllPageInfo().size());

        // A bookmark pulled from the cloud may carry nothing but its url; a newer one goes first.
        Bookmark pulled = new Bookmark();
        pulled.setUrl("http://127.0.0.1/a");
        db.insertBookmark(pulled);
        db.insertBookmark(new Bookmark("http://127.0.0.1/b", "b", null, null, null, null, 0));
        session.clear();
        assertNull(db.getBookmark("http://127.0.0.1/a").getTitle());
        // The bookmark was built with order 0 but is read back as -1.0, so the insert assigns the
        // order itself instead of keeping the constructor's value.
        assertEquals(-1.0, db.getBookmark("http://127.0.0.1/b").getOrderBy(), 0);

        // Search history: each type comes back as stored, and a clipboard entry is dropped by type.
        db.insertSearchHistory(new SearchHistory(SearchHistory.TYPE_CLIP_BOARD, "copied", "clip"));
        SearchHistory query = new SearchHistory("news");
        query.setType(SearchHistory.TYPE_SEARCH_KEYWORDS);
        // The keyword entry is stored with an empty content string, unlike the clipboard entry,
        // which has "clip".
        query.setContent("");
        db.insertSearchHistory(query);
        SearchHistory page = new SearchHistory("http://127.0.0.1/news");
        page.setType(SearchHistory.TYPE_WEB_PAGE);
        db.insertSearchHistory(page);
        session.clear();
        // The delete runs after a session clear, so it acts on the stored rows and not on cached
        // objects.
        db.deleteSearchByType(SearchHistory.TYPE_CLIP_BOARD);
        session.clear();
        Set<Integer> types = new HashSet<>();
        for (SearchHistory h : db.getAllSearchHistory()) {
            types.add(h.getType());
        }
        // Only the keyword and web page rows remain, each with the type it was stored with.
        assertEquals(new HashSet<>(Arrays.asList(SearchHistory.TYPE_SEARCH_KEYWORDS,
                SearchHistory.TYPE_WEB_PAGE)), types);
        // MainSearchHistoryAdapter shows the stored type as its view type, one of 4 distinct ones.
        boolean[] viewTypes = new boolean[4];
        for (int type : new int[]{SearchHistory.TYPE_WEB_PAGE, SearchHistory.TYPE_SEARCH_KEYWORDS,
                SearchHistory.TYPE_CLEAR, SearchHistory.TYPE_CLIP_BOARD}) {
            // Each type is used as an index into a length-4 array, so the assertion fails if a
            // type is outside 0..3 or two types share a value.
            assertFalse(viewTypes[type]);
            viewTypes[type] = true;
        }

        // Web flows saved as the store saves them get their own ids and orders 1, 2; a flow whose
        // order is cleared keeps a NULL order and is skipped when the next order is chosen.
        WebFlow first = new WebFlow();
        first.setJsonString("{}");
        first.setOrder_by(0.0);
        // Both flows are handed over with order 0.0; the store chooses the real order, and the
        // first one ends up with 1.0.
        db.insertOrUpdateWebFlow(first);
        WebFlow second = new WebFlow();
        second.setJsonString("{}");
        second.setOrder_by(0.0);
        db.insertOrUpdateWebFlow(second);
        second.setOrder_by(null);
        // updateWebFlow writes the now null order, so the second flow's column becomes NULL.
        db.updateWebFlow(second);
        session.clear();
        assertEquals(1.0, db.getWebFlowById(first.getWebFlowId()).getOrder_by(), 0);
        assertNull(db.getWebFlowById(second.getWebFlowId()).getOrder_by());
        WebFlow third = new WebFlow();
        // The third flow has no order set. With first at 1.0 and second NULL, the next order comes
        // out as 2.0.
        db.insertWebFlow(third);
        session.clear();
        assertEquals(3, db.getAllWebFlows().size());
        assertEquals(2.0, db.getWebFlowById(third.getWebFlowId()).getOrder_by(), 0);
    }
}
