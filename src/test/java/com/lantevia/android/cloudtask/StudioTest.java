/*
 * Runs one studio session end to end under Robolectric: the home screen opens the studio, and two
 * actions are picked from the gallery through its search. The flow is named and saved, then
 * reopened in edit mode, trimmed, renamed and saved again. Each gallery pick runs as its own
 * activity, and its result is fed back to the studio by hand. That step needs the action catalogue
 * to be in the database first, which the set-up makes sure of. After each save, the test reads the
 * single stored flow's JSON back from the database.
 */
package com.lantevia.android.cloudtask;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.functions.cloudTask.cloudTaskStore.viewsImpl.CloudTaskActivity;
import com.lantevia.android.functions.cloudTask.webFlowActionsLoader.dataHandler.WebFlowSyncActionsJsonData;
import com.lantevia.android.functions.cloudTask.webFlowActionsLoader.view.ActionListActivity;
import com.lantevia.android.functions.cloudTask.webFlowStudio.viewsImpl.WebFlowActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.WebFlow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.lantevia.android.cloudtask.CloudTaskTestSupport.app;
import static com.lantevia.android.cloudtask.CloudTaskTestSupport.idle;
import static com.lantevia.android.cloudtask.CloudTaskTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The studio: a new flow from the action gallery (with its search), saved, then edited. */
@RunWith(RobolectricTestRunner.class)
public class StudioTest {

    @Before
    public void fresh() throws Exception {
        CloudTaskTestSupport.fresh();
        // a returning user: the first-use guide is over
        app().getSharedPreferences("webFlowGuide", 0).edit().putBoolean("startGuide", false).commit();
        // The catalogue is pulled before any gallery opens, because the gallery search in
        // addAction looks only at actions already in the database.
        WebFlowSyncActionsJsonData.getInstance(app()).pullActionsDataFromCloud();
        // Waits for the catalogue to arrive in the database, since the pull finishes on its own
        // and returns before that.
        waitUntil("catalogue", () -> DBService.getInstance(app()).getActionById("action") != null);
        CloudTaskTestSupport.bindService();
    }

    /**
     * Depth-first search in pre-order that counts the root itself, so it returns the first view of
     * the type met on the way down. It returns null when the subtree has none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks the action named so in the gallery, found with its search, and hands it back to the studio. */
    private static void addAction(WebFlowActivity studio, int row, String search, String name) {
        // The row passed in picks which add control is clicked. The test uses row 0 for the first
        // action and row 2 for the second, as the list stands after the first one is added.
        ListView list = (ListView) studio.findViewById(R.id.web_flow_lv);
        list.getChildAt(row).findViewById(R.id.item_web_flow_action_add_rl).performClick();
        // Robolectric does not start the activity, so the gallery is built from the captured
        // intent. The same intent is later handed to receiveResult so that its request code
        // matches.
        Intent request = shadowOf(studio).getNextStartedActivity();
        ActionListActivity gallery = Robolectric.buildActivity(ActionListActivity.class, request).setup().get();

        gallery.findViewById(R.id.web_flow_get_all_actions_search_iv_ll).performClick();
        // Submits the query at once (the second argument). The idle that follows lets the
        // adapter's filtering run before the count is checked.
        find(gallery.getWindow().getDecorView(), SearchView.class).setQuery(search, true);
        idle(100);
        ListView actions = (ListView) gallery.findViewById(R.id.web_flow_get_all_actions_lv);
        // Exactly one match is required, so the search text must pick out a single action.
        assertEquals(1, actions.getAdapter().getCount());
        // The item view is made straight from the adapter, so the check does not depend on the
        // gallery list having been laid out.
        View item = actions.getAdapter().getView(0, null, actions);
        assertEquals(name, ((TextView) item.findViewById(R.id.item_web_flow_action_list_content_tv)).getText().toString());
        item.findViewById(R.id.item_web_flow_action_list_status_btn).performClick();

        // The status button is expected to finish the gallery with RESULT_OK, and its result
        // intent carries the chosen action back.
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        shadowOf(studio).receiveResult(request, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        idle(500);
    }

    private static JSONObject stored() throws Exception {
        List<WebFlow> flows = DBService.getInstance(app()).getAllWebFlows();
        // There must be exactly one stored flow, so the second save has to update the first flow
        // rather than add a new one.
        assertEquals(1, flows.size());
        return new JSONObject(flows.get(0).getJsonString());
    }

    @Test
    public void buildSaveAndEditAFlow() throws Exception {
        CloudTaskActivity home = Robolectric.setupActivity(CloudTaskActivity.class);
        idle(300);
        ((ViewGroup) home.findViewById(R.id.cloud_task_mine_grid_view)).getChildAt(0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        WebFlowActivity studio = Robolectric.buildActivity(WebFlowActivity.class, open).setup().get();
        idle(600);

        // This action is found by its name, and it is stored with id 11 below.
        addAction(studio, 0, "输入文字", "输入文字");
        // the search also finds an action by its id
        addAction(studio, 2, "19", "复制到剪贴板");
        ((EditText) studio.findViewById(R.id.web_flow_name_et)).setText("抄一句话");
        // Tapping the toolbar menu in build mode saves the flow. The short idle lets the save and
        // the view switch run.
        studio.findViewById(R.id.web_flow_tool_bar_menu_rl).performClick();
        idle(100);

        JSONObject flow = stored();
        assertEquals("抄一句话", flow.getString("name"));
        JSONArray actions = flow.getJSONArray("actions");
        assertEquals(2, actions.length());
        assertEquals(11, actions.getJSONObject(0).getInt("id"));
        assertEquals(19, actions.getJSONObject(1).getInt("id"));
        // After saving, the name is shown in the read-only text view rather than in the edit
        // field.
        assertEquals("抄一句话", ((TextView) studio.findViewById(R.id.web_flow_name_tv)).getText().toString());

        // edit: back to edit mode, drop the first action, rename, done again (the menu ignores taps 500 ms apart)
        Thread.sleep(550);
        // The same menu control now switches back to edit mode.
        studio.findViewById(R.id.web_flow_tool_bar_menu_rl).performClick();
        idle(300);
        ListView list = (ListView) studio.findViewById(R.id.web_flow_lv);
        // In edit mode the list holds five rows for the two saved actions, and row 1 carries the
        // first action's delete control.
        assertEquals(5, list.getAdapter().getCount());
        list.getChildAt(1).findViewById(R.id.item_web_flow_action_delete_ripple).performClick();
        idle(300);
        ((EditText) studio.findViewById(R.id.web_flow_name_et)).setText("复制");
        Thread.sleep(550);
        studio.findViewById(R.id.web_flow_tool_bar_menu_rl).performClick();
        idle(100);

        flow = stored();
        assertEquals("复制", flow.getString("name"));
        // Only the action with id 19 is left, which shows that the delete at row 1 removed the
        // action with id 11.
        assertEquals(1, flow.getJSONArray("actions").length());
        assertEquals(19, flow.getJSONArray("actions").getJSONObject(0).getInt("id"));
    }
}
