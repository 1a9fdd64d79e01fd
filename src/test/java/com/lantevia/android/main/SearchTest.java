/*
 * Exercises the desktop search bar. Opening it, typing and sending the IME search action either
 * runs a keyword through the engine stored in preferences or opens an address as a web app. A
 * keyword is saved as SearchHistory, which the history list shows again together with a clipboard
 * row and a "clear all" row. Each test starts with a fresh MainActivity from setUp, and
 * switchToMineView returns to the desktop between searches.
 */
package com.lantevia.android.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.lantevia.android.R;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.SearchHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.lantevia.android.main.MainTestSupport.idle;
import static com.lantevia.android.main.MainTestSupport.runningApp;
import static com.lantevia.android.main.MainTestSupport.runningUrl;
import static com.lantevia.android.main.MainTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The desktop's search bar: keywords go to the chosen engine and into the history, addresses open as web apps. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Set again before every test, so no activity carries over from one test to the next.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        MainTestSupport.reset();
        activity = startMain();
    }

    /**
     * Opens the search field, types the text and fires IME_ACTION_SEARCH the way the keyboard's
     * search key would. The idles give the field time to appear and the result time to start.
     */
    private void search(String text) {
        activity.findViewById(R.id.custom_main_search_view).performClick();
        idle(300);
        EditText input = (EditText) activity.findViewById(R.id.search_text_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(500);
    }

    @Test
    public void keywordsGoToTheChosenEngineAndAddressesOpenAsWebApps() throws Exception {
        // commit writes the preference at once, so the engine choice is in place before the search
        // reads it.
        activity.getSharedPreferences("myPreference", Context.MODE_PRIVATE).edit().putInt("search_engine", 2).commit();
        search("cats");
        assertEquals("https://www.google.com/#q=cats", runningUrl(activity));
        List<SearchHistory> history = DBService.getInstance(activity).getAllSearchHistory();
        // The newest keyword is expected first in the stored history.
        assertEquals("cats", history.get(0).getKeywords());

        activity.switchToMineView();
        search("news.example/today");
        assertEquals("http://news.example/today", runningUrl(activity));
        // The web app made for an address takes the typed text as its name.
        assertEquals("news.example/today", runningApp(activity).getName());
    }

    /**
     * The clipboard holds an address before the search runs, so it can appear as a row when the
     * history list opens.
     */
    @Test
    public void historyOffersTheClipboardAddressAndCanBeCleared() throws Exception {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("copied", "http://clip.example/page"));
        // This search stores "dogs", which gives the history one keyword row.
        search("dogs");
        activity.switchToMineView();
        activity.findViewById(R.id.custom_main_search_view).performClick();
        idle(300);
        ListView list = (ListView) activity.findViewById(R.id.history_listview);
        // The list opens below the search field, which stays in sight.
        int[] field = new int[2];
        int[] shown = new int[2];
        activity.findViewById(R.id.search_text_input).getLocationInWindow(field);
        list.getLocationInWindow(shown);
        // The list's top must be at or below the bottom of the search field, so the field is not
        // covered.
        assertTrue(shown[1] >= field[1] + activity.findViewById(R.id.search_text_input).getHeight());
        list.measure(0, 0);
        // Measuring and laying the list out at a fixed 320×400 gives it a size before its items
        // are read and clicked.
        list.layout(0, 0, 320, 400);
        // The clipboard row, the keyword, then "clear all".
        assertEquals(3, list.getAdapter().getCount());
        SearchHistory clip = (SearchHistory) list.getAdapter().getItem(0);
        // Position 0 is the clipboard entry, marked TYPE_CLIP_BOARD, and its keywords hold the
        // copied address.
        assertEquals(SearchHistory.TYPE_CLIP_BOARD, clip.getType().intValue());
        assertEquals("http://clip.example/page", clip.getKeywords());

        // Position 2 is the "clear all" row. Clicking it must empty the stored history, not just
        // the list shown.
        list.performItemClick(null, 2, 2);
        assertTrue(DBService.getInstance(activity).getAllSearchHistory().isEmpty());
    }
}
