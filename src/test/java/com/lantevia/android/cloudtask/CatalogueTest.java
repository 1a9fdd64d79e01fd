/*
 * Checks that launching the splash screen pulls the action catalogue from the stub server, keeps
 * only the ids the app supports, stores the result as the "action" row and broadcasts the update
 * exactly once. The stored JSON is read back through the app's own parser and flattened to an id
 * list for comparison.
 */
package com.lantevia.android.cloudtask;

import com.lantevia.android.functions.cloudTask.webFlowActionsLoader.dataHandler.ParseActionListJsonArray;
import com.lantevia.android.functions.launcherScreen.LaunchScreenActivity;
import com.lantevia.android.greendao.ActionList;
import com.lantevia.android.greendao.DBService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.lantevia.android.cloudtask.CloudTaskTestSupport.app;
import static com.lantevia.android.cloudtask.CloudTaskTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The action catalogue: pulled at each launch, filtered, kept in the database, announced. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Before
    public void fresh() throws Exception {
        CloudTaskTestSupport.fresh();
    }

    /**
     * Walks group after group and action after action, so the list keeps the catalogue's order,
     * including repeated ids.
     */
    private static List<Integer> ids(String json) throws Exception {
        ParseActionListJsonArray parse = new ParseActionListJsonArray(json);
        List<Integer> ids = new ArrayList<>();
        for (int g = 0; g < parse.getGroupCount(); g++) {
            for (int a = 0; a < parse.getActionCountInGroup(g); a++) ids.add(parse.getActionId(g, a));
        }
        return ids;
    }

    @Test
    public void launchPullsTheCatalogueAndDropsUnsupportedIds() throws Exception {
        // Setting up the splash screen is what starts the catalogue pull; the test never moves on
        // to the main page.
        Robolectric.buildActivity(LaunchScreenActivity.class).setup();
        final DBService db = DBService.getInstance(app());
        // The row appears only after the reply, which arrives on another thread, has been filtered
        // and saved.
        waitUntil("catalogue stored", () -> db.getActionById("action") != null);

        ActionList stored = db.getActionById("action");
        // 0, 14, 17 and 25 (21..1000) are dropped; 18 stays (it fails as "upgrade" when run)
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15, 16, 18, 19, 20, 1001, 1012, 1013, 1014, 1015, 1020]",
                ids(stored.getJsonString()).toString());
        // Counting the broadcasts with this action shows that a single launch announces the new
        // list once, not once per group or action.
        assertEquals(1, shadowOf(app()).getBroadcastIntents().stream()
                .filter(i -> "com.lantevia.android.update.sync.webflow.actionlist".equals(i.getAction())).count());
    }
}
