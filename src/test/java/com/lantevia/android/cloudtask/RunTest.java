/*
 * Drives stored flows end to end under Robolectric. Each test saves a flow through the support
 * class and opens it in the studio with run. It answers the flow's prompts with type, then polls
 * the bound task service until the flow finishes or fails. Results are read where the flow leaves
 * them: the clipboard, the current snackbar, the database, started activities, broadcasts and
 * files in the external download folder. Every status check goes through the binder taken in
 * setup, so setup must run before any helper that waits on it.
 */
package com.lantevia.android.cloudtask;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lantevia.android.R;
import com.lantevia.android.cloudGApi.WebFlowComponent;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.cloudTask.webFlowAction.webAction.WebFlowWebPageActivity;
import com.lantevia.android.functions.cloudTask.webFlowStudio.viewsImpl.WebFlowActivity;
import com.lantevia.android.functions.cloudTask.webFlowStudio.webFlowTask.CloudTaskManagerService;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.functions.takePicture.PickPictureActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.greendao.WebFlow;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomShareDialog;
import com.lantevia.android.widget.customDialogs.CustomWebFlowInputTextDialog;
import com.nispok.snackbar.SnackbarManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.lantevia.android.cloudtask.CloudTaskTestSupport.app;
import static com.lantevia.android.cloudtask.CloudTaskTestSupport.idle;
import static com.lantevia.android.cloudtask.CloudTaskTestSupport.saveFlow;
import static com.lantevia.android.cloudtask.CloudTaskTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Running flows through the task service: native actions, web actions answered over the push channel, the
 *  web-page step, the authorise step, and sharing a finished flow's picture. */
@RunWith(RobolectricTestRunner.class)
public class RunTest {

    /**
     * Handle to the task service, taken anew before each test; tests poll its getTaskStatus for
     * TASK_FINISHED or TASK_FAILURE to learn that a run has ended.
     */
    private CloudTaskManagerService.TaskMangerBinder binder;

    @Before
    public void fresh() throws Exception {
        // The support reset runs before the bind, so the binder is always taken after the reset.
        CloudTaskTestSupport.fresh();
        binder = CloudTaskTestSupport.bindService();
    }

    /** Opens a stored flow in the studio the way "start" on my flows does; it runs at once. */
    static WebFlowActivity run(WebFlow flow) {
        Intent intent = new Intent(app(), WebFlowActivity.class);
        intent.putExtra("taskId", flow.getWebFlowId());
        intent.putExtra("status", app().getString(R.string.web_flow_start));
        WebFlowActivity studio = Robolectric.buildActivity(WebFlowActivity.class, intent).setup().get();
        // Idles after setup before returning, so callers look for the flow's first prompt only
        // once the studio is up.
        idle(600);
        return studio;
    }

    /** Types into the input dialog of a running flow and confirms. */
    static void type(String text) throws Exception {
        // Polls until the latest dialog is an input dialog and is also showing; checking the type
        // alone could pick up a dialog that was already dismissed.
        waitUntil("input dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomWebFlowInputTextDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.custom_input_dialog_content)).setText(text);
        dialog.findViewById(R.id.custom_input_dialog_confirm_ripple).performClick();
    }

    /**
     * Returns null when nothing is on the clipboard, so a poll can wait for null to turn into
     * text; a clip with null text comes back as the string "null", because String.valueOf(Object)
     * is used.
     */
    static String clipboard() {
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        return clip.hasPrimaryClip() ? String.valueOf(clip.getText()) : null;
    }

    /**
     * Gives an empty string when no snackbar is showing, so contains checks inside polls never
     * meet null.
     */
    static String snackbar() {
        return SnackbarManager.getCurrentSnackbar() == null ? "" : SnackbarManager.getCurrentSnackbar().getText().toString();
    }

    @Test
    public void inputThenWebActionThenClipboardAndShareThePicture() throws Exception {
        WebFlow flow = saveFlow("大声说", 11, 1001, 19);
        WebFlowActivity studio = run(flow);
        // a press on confirm that is dragged away before release confirms nothing
        waitUntil("input dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomWebFlowInputTextDialog);
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.custom_input_dialog_confirm_ripple);
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp and only x changes, from 5 on the press to 300 on
        // the move and release, so the release lands away from the press point.
        confirm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        confirm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 5, 0));
        confirm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 5, 0));
        idle(600);
        // Had the dragged release counted as a click, the dialog would be gone by now.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A real confirm follows; type waits for the input dialog again, which is still the one on
        // screen.
        type("hello cloud");
        waitUntil("flow finished", () -> binder.getTaskStatus() == CloudTaskManagerService.TASK_FINISHED);

        // the web action's answer came back over the push channel
        assertEquals("HELLO CLOUD", clipboard());
        // The completion snackbar quotes the flow's name, and its action button is the one the
        // share step below presses.
        assertEquals("「大声说」完成", snackbar());
        // The raw lower-case input is kept as the first entry of the user input history.
        assertEquals("hello cloud", DBService.getInstance(app()).getAllUserInputHistory().get(0).getInputContent());

        // share: the flow's picture is written and offered to the share targets
        SnackbarManager.getCurrentSnackbar().findViewById(com.nispok.snackbar.R.id.sb__action).performClick();
        // The picture is named img_ plus the MD5 of the flow id and sits in Download/CloudBox on
        // external storage; a missing file has length 0 and fails the check.
        File picture = new File(Environment.getExternalStorageDirectory(),
                "Download/CloudBox/img_" + Utils.md5(flow.getWebFlowId()) + ".jpg");
        assertTrue(picture.length() > 0);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof CustomShareDialog && share.isShowing());
        // Picking a share target must dismiss the share dialog.
        share.findViewById(R.id.share_wei_xin_friend).performClick();
        assertTrue(!share.isShowing());
    }

    @Test
    public void locationToTextOverTheWeb() throws Exception {
        // Both location permissions are granted and the network provider is enabled before the
        // run, so the flow gets as far as asking for a fix.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        run(saveFlow("位置发到剪贴板", 13, 1013, 19));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9042);
        here.setLongitude(116.4074);
        // The fix is pushed again on every poll, because the flow's listener may register only
        // after the run starts; the wait ends once anything reaches the clipboard.
        waitUntil("location asked", () -> {
            shadowOf(lm).simulateLocation(here);
            return clipboard() != null;
        });
        // Latitude comes first, then longitude, each followed by a degree sign, so 39.9042 and
        // 116.4074 produce the text asserted here.
        assertEquals("北纬 39.9042°, 东经 116.4074°", clipboard());

        // no fix at all: after 30 s the location listener goes and the flow fails
        run(saveFlow("位置发到剪贴板", 13, 1013, 19));
        idle(30000);
        waitUntil("flow failed", () -> binder.getTaskStatus() == CloudTaskManagerService.TASK_FAILURE);
        // Every provider is checked, not just the network one, and a provider with a request still
        // left fails the test under its own name.
        for (String provider : lm.getAllProviders()) {
            assertTrue(provider, shadowOf(lm).getLocationRequests(provider).isEmpty());
        }
    }

    @Test
    public void webPageStepHandsThePickedWordsOn() throws Exception {
        run(saveFlow("挑词", 11, 1012, 19));
        // Three space-separated words are typed, and the web-page step offers them for picking.
        type("苹果 香蕉 梨");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // take the same intent to build the page activity.
        waitUntil("page opened", () -> {
            Intent next = shadowOf(app()).peekNextStartedActivity();
            return next != null && WebFlowWebPageActivity.class.getName().equals(next.getComponent().getClassName());
        });
        WebFlowWebPageActivity page = Robolectric.buildActivity(WebFlowWebPageActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        FrameLayout bar = (FrameLayout) page.findViewById(R.id.web_flow_web_page_xwalkviews_component_framelayout);
        // The glue WebView sits somewhere inside the first child of the component frame, so it is
        // searched for rather than read at a fixed index.
        WebView glue = find((ViewGroup) bar.getChildAt(0));
        assertEquals(VersionConfiguration.HOST + "cloudtask/glue/index.html", shadowOf(glue).getLastLoadedUrl());

        // what the glue page does: ask for its config, then hand on the picked words
        WebFlowComponent component = (WebFlowComponent) shadowOf(glue).getJavascriptInterface("_webFlowComponent");
        // Calls the bridge as the page would; the argument names the JavaScript function that the
        // answer is evaluated into.
        component.getConfig("render");
        idle(100);
        String js = shadowOf(glue).getLastEvaluatedJavascript();
        // The answer calls render with null first and then the config, which names the next action
        // and carries the typed words.
        assertTrue(js, js.startsWith("render(null,") && js.contains("\"next\":\"复制到剪贴板\"") && js.contains("香蕉"));
        // Only one of the three typed words is handed on, and only that word ends up on the
        // clipboard.
        component.next("{\"Text\":[\"香蕉\"]}");
        waitUntil("flow finished", () -> binder.getTaskStatus() == CloudTaskManagerService.TASK_FINISHED);
        assertEquals("香蕉", clipboard());
    }

    /**
     * Depth-first search over the children in order that returns the first WebView found, or null;
     * the group passed in is never tested itself.
     */
    private static WebView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof WebView) return (WebView) group.getChildAt(i);
            if (group.getChildAt(i) instanceof ViewGroup) {
                WebView w = find((ViewGroup) group.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void authoriseStepOpensTheAuthPageThenTheActionRuns() throws Exception {
        WebFlowActivity studio = run(saveFlow("存笔记", 11, 1020));
        type("今天的事");
        // Without access the flow stops and asks through the snackbar, and the run counts as
        // failed while it waits.
        waitUntil("asked to authorise", () -> snackbar().contains("存入云笔记"));
        assertEquals(CloudTaskManagerService.TASK_FAILURE, binder.getTaskStatus());
        // The snackbar's action starts the main page on the auth page; the redirect flag, the
        // redirect address and the handed-over app's address all point to that same page.
        SnackbarManager.getCurrentSnackbar().findViewById(com.nispok.snackbar.R.id.sb__action).performClick();
        Intent auth = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), auth.getComponent().getClassName());
        assertTrue(auth.getBooleanExtra("isRedirectUrl", false));
        String page = VersionConfiguration.HOST + "cloudtask/auth/";
        assertEquals(page, auth.getStringExtra("redirectUrl"));
        assertEquals(page, ((MineApp) auth.getParcelableExtra("extras_web_app")).getUrl());

        // the user grants access on that page, then starts the flow again
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        assertEquals(200, c.getResponseCode());
        Thread.sleep(550);
        // The studio's start button reruns the same flow, which asks for input again.
        studio.findViewById(R.id.web_flow_start_fab).performClick();
        type("今天的事");
        waitUntil("flow finished", () -> binder.getTaskStatus() == CloudTaskManagerService.TASK_FINISHED);
    }

    @Test
    public void pickedPictureGoesToTheWeChatShare() throws Exception {
        WebFlowActivity studio = run(saveFlow("发图", 10, 7));
        // The flow's first step opens the picture picker; here it is only peeked, and the next
        // line takes it from the queue to read its requestCode extra.
        waitUntil("picker opened", () -> {
            Intent next = shadowOf(app()).peekNextStartedActivity();
            return next != null && PickPictureActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(1, shadowOf(app()).getNextStartedActivity().getExtras().getInt("requestCode"));
        // A four-byte file starting with the PNG header bytes is enough content for the picked
        // picture.
        File picture = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The pick result reaches the flow as a broadcast that carries the picture's file URI as a
        // string under "uri".
        app().sendBroadcast(new Intent("com.lantevia.android.webflow.image.picker").putExtra("uri", Uri.fromFile(picture).toString()));
        // the ShareSDK stand-in reports every share as cancelled; a cancelled output action is passed over
        waitUntil("share cancelled", () -> snackbar().contains("发图片给微信好友"));
        waitUntil("flow finished", () -> binder.getTaskStatus() == CloudTaskManagerService.TASK_FINISHED);
    }

    @Test
    public void webImageIsSavedToTheDownloads() throws Exception {
        run(saveFlow("配图", 11, 1015, 20));
        type("猫");
        waitUntil("flow finished", () -> binder.getTaskStatus() == CloudTaskManagerService.TASK_FINISHED);
        // After the run exactly one file must sit in Download/CloudBox, named with the img_ prefix
        // and not empty.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Download/CloudBox").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("img_") && saved[0].length() > 0);
    }
}
