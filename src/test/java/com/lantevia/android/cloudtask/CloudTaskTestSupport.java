/*
 * Helpers for the cloud-task tests. They reset every singleton that keeps a context so each test
 * sees its own application and database. They build flows from catalogue actions the way the
 * studio saves them and bind the task service the way the app expects. Tests call fresh in their
 * @Before, then bindService, then save flows, and use waitUntil or idle to let replies from other
 * threads land.
 */
package com.lantevia.android.cloudtask;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantevia.android.TestSupport;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.cloudTask.webFlowActionsLoader.dataHandler.WebFlowSyncActionsJsonData;
import com.lantevia.android.functions.cloudTask.webFlowStudio.webFlowTask.CloudTaskManagerService;
import com.lantevia.android.functions.cloudTask.webFlowStudio.webFlowTask.LydiaPubNub;
import com.lantevia.android.functions.user.dataHandler.CloudSyncer;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.WebFlow;
import com.lantevia.android.stubserver.StubServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Fresh singletons per test, flows made of catalogue actions, the task service bound, and waiting. */
final class CloudTaskTestSupport {

    private CloudTaskTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The singletons keep the first application's context (and database) for the process. */
    static void fresh() throws Exception {
        // Starts the servers first, then clears the database singleton; the field resets that
        // follow treat the other context-holding singletons the same way.
        TestSupport.servers();
        TestSupport.freshDb();
        set(WebFlowSyncActionsJsonData.class, "instance", null);
        set(WebFlowSyncActionsJsonData.class, "mContext", null);
        set(CloudSyncer.class, "instance", null);
        set(CloudSyncer.class, "mContext", null);
        set(LydiaPubNub.class, "mContext", null);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper (and its clock) until the condition holds; replies come on other threads. */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // The condition is checked before any idling, so it can return at once. Each round moves
        // the looper clock 100 ms but sleeps only 10 ms, so delayed posts fire about ten times
        // faster than real time until the 10 s wall deadline.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out: " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Runs every main-looper task that falls due within the next ms milliseconds of looper time.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A catalogue action as the server gives it. */
    static JSONObject action(int id) throws Exception {
        // The stub data is read and parsed on every call, with "{host}" replaced by the configured
        // host so action addresses point where the app sends requests. Each call therefore returns
        // a new object that callers may change.
        JSONArray groups = JSON.parseArray(StubServers.readData("cloudtask/actions.json")
                .replace("{host}", VersionConfiguration.HOST));
        for (int g = 0; g < groups.size(); g++) {
            for (Object a : groups.getJSONObject(g).getJSONArray("actions")) {
                // The first action with a matching id wins, searching groups in order.
                if (((JSONObject) a).getIntValue("id") == id) return (JSONObject) a;
            }
        }
        throw new AssertionError("no action " + id);
    }

    /** Stores a flow of these catalogue actions, as the studio saves one. */
    static WebFlow saveFlow(String name, int... ids) throws Exception {
        // The scheme holds a name, an empty description and the actions in the order given.
        JSONObject scheme = new JSONObject();
        scheme.put("name", name);
        scheme.put("description", "");
        JSONArray actions = new JSONArray();
        // Repeating an id, as in saveFlow("变体", 11, 11), stores two separate copies of that
        // action.
        for (int id : ids) actions.add(action(id));
        scheme.put("actions", actions);
        WebFlow flow = new WebFlow();
        flow.setJsonString(scheme.toJSONString());
        // The same WebFlow object is returned, so callers use it later for its id and to update
        // its JSON.
        DBService.getInstance(app()).insertWebFlow(flow);
        return flow;
    }

    /** Answers the studio's bind with the task service, created the way the launch screen starts it. */
    static CloudTaskManagerService.TaskMangerBinder bindService() {
        // The shadow application answers bindService only for an intent equal to this one, so the
        // action and package must match what the studio binds with.
        Intent bind = new Intent().setAction("WebFlow.TaskManger.SERVICE").setPackage(app().getPackageName());
        // create runs the service's onCreate only; it is never started, just bound through the
        // binder below.
        CloudTaskManagerService service = Robolectric.buildService(CloudTaskManagerService.class).create().get();
        CloudTaskManagerService.TaskMangerBinder binder = (CloudTaskManagerService.TaskMangerBinder) service.onBind(bind);
        // After this call the app's own bindService gets this binder, and the test reads task
        // status through the same object.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app(), CloudTaskManagerService.class), binder);
        return binder;
    }
}
