/*
 * Runs flows through the bound task service and checks the rules a run follows. An action takes
 * the latest values of the types it needs, a failed output is passed over, a cancelled input or a
 * missing input stops the flow, and error codes, HTTP errors and a lost network reach the user as
 * snackbar texts. The run, input and readout helpers come from RunTest, and each test bind a fresh
 * service binder whose status it polls.
 */
package com.lantevia.android.cloudtask;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantevia.android.R;
import com.lantevia.android.functions.cloudTask.webFlowStudio.webFlowTask.CloudTaskManagerService;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.WebFlow;
import com.lantevia.android.widget.customDialogs.CustomWebFlowInputTextDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import android.os.Environment;

import static com.lantevia.android.cloudtask.CloudTaskTestSupport.action;
import static com.lantevia.android.cloudtask.CloudTaskTestSupport.app;
import static com.lantevia.android.cloudtask.CloudTaskTestSupport.saveFlow;
import static com.lantevia.android.cloudtask.CloudTaskTestSupport.waitUntil;
import static com.lantevia.android.cloudtask.RunTest.clipboard;
import static com.lantevia.android.cloudtask.RunTest.run;
import static com.lantevia.android.cloudtask.RunTest.snackbar;
import static com.lantevia.android.cloudtask.RunTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules a run rests on: which values each action gets, what a failure or cancel does, the error texts. */
@RunWith(RobolectricTestRunner.class)
public class RunRulesTest {

    /**
     * Set fresh for each test; getTaskStatus on it is how every wait below decides that a flow has
     * ended.
     */
    private CloudTaskManagerService.TaskMangerBinder binder;

    @Before
    public void fresh() throws Exception {
        CloudTaskTestSupport.fresh();
        // Bound after the singletons are reset, so the service is created against this test's
        // application.
        binder = CloudTaskTestSupport.bindService();
    }

    private void finishedAs(int status) throws Exception {
        // Waits for this exact status, so a flow ending with the other status times out after 10
        // s.
        waitUntil("flow ended", () -> binder.getTaskStatus() == status);
    }

    /** Stores input, the changed web action (as an output, so the flow goes on and its error stays shown), input. */
    private static WebFlow flowWith(JSONObject changed) throws Exception {
        // Saves two input actions, then puts the changed action between them, giving input,
        // changed action, input.
        WebFlow flow = saveFlow("变体", 11, 11);
        JSONObject scheme = com.alibaba.fastjson.JSON.parseObject(flow.getJsonString());
        changed.put("type", "output");
        // add(1, …) places it at index 1, after the first input.
        scheme.getJSONArray("actions").add(1, changed);
        flow.setJsonString(scheme.toJSONString());
        // Writes the changed JSON back to the same stored flow.
        DBService.getInstance(app()).updateWebFlow(flow);
        return flow;
    }

    @Test
    public void eachActionTakesTheLatestValuesUnderItsIdentifiers() throws Exception {
        // two texts in the pool: the web action (count 1) gets the later one
        run(saveFlow("两句", 11, 11, 1001, 19));
        // Both texts enter the pool; the upper-cased "SECOND" on the clipboard shows that the web
        // action used the later one.
        type("first");
        type("second");
        finishedAs(CloudTaskManagerService.TASK_FINISHED);
        assertEquals("SECOND", clipboard());

        // two required types (Text "text", URL "link"): the server checks each came under its identifier;
        // the card comes back as base64 and is kept as a file for the next action
        run(saveFlow("卡片", 12, 11, 1014, 3));
        // The first typed value answers the first input action and the second answers the next, in
        // flow order.
        type("http://127.0.0.1/");
        type("card");
        // The share step is cancelled by the stub, and as an output it is passed over, so the flow
        // still finishes.
        waitUntil("share cancelled", () -> snackbar().contains("分享图片到朋友圈"));
        finishedAs(CloudTaskManagerService.TASK_FINISHED);
        // listFiles returns null when the folder is missing, which would fail here with a
        // NullPointerException rather than a count mismatch.
        File[] cards = new File(Environment.getExternalStorageDirectory(), "tinydust").listFiles();
        assertEquals(1, cards.length);
        assertTrue(cards[0].length() > 0);
    }

    @Test
    public void aFailedOutputIsPassedOverOtherFailuresStopTheFlow() throws Exception {
        // clipboard (output) without a text fails and is passed over; the input comes next, cancelled it stops the flow
        run(saveFlow("先复制", 19, 11));
        // Action 19 runs first with no text in the pool and reports need_text, yet the flow goes
        // on to the input.
        waitUntil("clipboard failed", () -> snackbar().equals(app().getString(R.string.need_text)));
        waitUntil("input asked", () -> ShadowDialog.getLatestDialog() instanceof CustomWebFlowInputTextDialog);
        Dialog input = ShadowDialog.getLatestDialog();
        // Cancelling the input dialog ends the run as a failure, not as a skip.
        input.findViewById(R.id.custom_input_dialog_cancel_ll).performClick();
        finishedAs(CloudTaskManagerService.TASK_FAILURE);
        CloudTaskTestSupport.idle(300);
        // The failure snackbar puts the flow's name inside 「」 followed by 中断.
        assertEquals("「先复制」中断", snackbar());

        // a web action whose input is not in the pool fails before anything is posted
        run(saveFlow("缺文字", 1001, 19));
        // A flow that starts with the web action has no text to give it, so it fails at once.
        finishedAs(CloudTaskManagerService.TASK_FAILURE);
        // Nothing was copied in this test, so the clipboard has no primary clip.
        assertNull(clipboard());

        // an id this version has no native action for
        run(saveFlow("旧版", 18, 11));
        // Id 18 survives the catalogue filter (see CatalogueTest), but running it asks the user to
        // upgrade.
        waitUntil("upgrade asked", () -> snackbar().contains("请将云集升级至最新版"));
    }

    @Test
    public void errorCodesReachTheUserAsTexts() throws Exception {
        // the connector finds no input under the identifier it asks for: code 103
        JSONObject wrongIdentifier = action(1001);
        ((JSONArray) wrongIdentifier.get("required")).getJSONObject(0).put("identifier", "words");
        // Gives the flow: input, the web action asking under "words", input.
        run(flowWith(wrongIdentifier));
        type("x");
        // The connector answers code 103, shown as the params_err text; the changed action is an
        // output, so the flow goes on.
        waitUntil("params error", () -> snackbar().equals(app().getString(R.string.params_err)));
        // its last input ends this flow, so the next flow's input is the only one asked
        type("x");
        // Any status other than running will do, because this flow's outcome is not what is being
        // checked.
        waitUntil("flow ended", () -> binder.getTaskStatus() != CloudTaskManagerService.TASK_RUNNING);

        // no such action on the server: HTTP 404
        JSONObject unknown = action(1001);
        // The stub server has no action with id 1099 and answers HTTP 404, shown as
        // data_not_fount.
        unknown.put("id", 1099);
        run(flowWith(unknown));
        type("x");
        waitUntil("not found", () -> snackbar().equals(app().getString(R.string.data_not_fount)));

        // no network: nothing runs
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes every network, then registers mobile and Wi-Fi as disconnected, so any
        // connectivity check finds nothing connected.
        shadowOf(cm).clearAllNetworks();
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        run(saveFlow("离线", 11));
        // No input dialog is answered; 300 ms of looper time is enough for the run to be refused.
        CloudTaskTestSupport.idle(300);
        assertEquals(CloudTaskManagerService.TASK_FAILURE, binder.getTaskStatus());
        assertEquals("「离线」中断", snackbar());
    }
}
