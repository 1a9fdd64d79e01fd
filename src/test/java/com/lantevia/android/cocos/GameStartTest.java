/*
 * Walks the main paths of starting a game from a page through the CocosRunTime bridge. A first
 * start downloads, checks and launches the game, and a second start reuses the kept files. The
 * tests also cover clearing caches, asking before a download on mobile data, saving and uploading
 * a Java crash, and sending events and settings to the stats and settings servers. Each test
 * begins from host's reset SDK state and ends with reset. Steps that finish on SDK threads are
 * awaited with waitFor or startedGame.
 */
package com.lantevia.android.cocos;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.cyledor.cocosruntime.CocosRuntime;
import com.cyledor.cocosruntime.CocosRuntimeBridge;
import com.cyledor.cocosruntime.sdk.FileUploadCallback;
import com.cyledor.cocosruntime.sdk.RuntimeLibraryLoader;
import com.cyledor.cocosruntime.sdk.SettingsCallback;
import com.cyledor.cocosruntime.sdk.ViewUtils;
import com.cyledor.cocosruntime.shell.CocosRuntimeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static com.lantevia.android.cocos.CocosTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page starts games through the JavaScript object CocosRuntime: the SDK fetches the game and the
 * runtime from their servers, checks them and starts the game activity, which runs the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    private static final String DEMO = "com.lantevia.games.demo";

    @Before
    public void servers() throws IOException {
        host();
    }

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void aPageStartsAGameThatIsDownloadedCheckedAndLaunched() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Activity page = activity();
        bridge(page).start(startJson("demo", DEMO, 1));
        // The loading overlay is expected right after the start call, before the game activity is
        // launched.
        idle();
        assertNotNull("loading overlay", loading(page));

        Intent game = startedGame(page);
        assertEquals(CocosRuntimeActivity.class.getName(), game.getComponent().getClassName());
        File dir = gameDir(DEMO);
        // Every listed file must exist under the game's directory before the game activity is
        // started.
        for (String name : new String[]{"config.json", "manifest.json", "main.js", "project-runtime.json", "res/boot.txt"}) {
            assertTrue(name, new File(dir, name).isFile());
        }

        CocosRuntimeActivity host = Robolectric.buildActivity(CocosRuntimeActivity.class, game).setup().get();
        // The engine bridge is loaded from the runtime jar for version 1.0.0 that the SDK kept.
        CocosRuntimeBridge engine = (CocosRuntimeBridge) RuntimeLibraryLoader.loadBridge(
                CocosRuntime.getRuntimeJarPath("1.0.0"), null);
        assertTrue(engine.isStarted());
        // Version code -1 gives the path of the shared runtime library. A game with its own build
        // is checked with code 1 in GameRulesTest.
        assertEquals(CocosRuntime.getSharedLibraryPath(DEMO, "1.0.0", -1), engine.getSharedLibraryPath());
        // The view with id 8888 is the one the test expects the engine to add to the game
        // activity.
        assertNotNull(host.findViewById(8888));
    }

    @Test
    public void aSecondStartRunsFromTheKeptFiles() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Activity page = activity();
        play(page, "demo", DEMO);
        File[] kept = {new File(gameDir(DEMO), "main.js"), new File(gameDir(DEMO), "res/boot.txt"),
                new File(CocosRuntime.getRuntimeJarPath("1.0.0"))};
        for (File f : kept) {
            // Old timestamps mark the kept files, so any file written again on the second start
            // shows a new time.
            assertTrue(f.setLastModified(1000000L));
        }

        Intent again = play(page, "demo", DEMO);
        assertEquals(CocosRuntimeActivity.class.getName(), again.getComponent().getClassName());
        for (File f : kept) {
            assertEquals(f.getPath(), 1000000L, f.lastModified());
        }
    }

    @Test
    public void aPageDeletesOneGamesCacheAndThenAllCaches() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Activity page = activity();
        play(page, "demo", DEMO);
        File base = new File(Environment.getExternalStorageDirectory(), "cocosruntime");

        // Deleting one game's cache removes only that game's directory. The runtime zip under the
        // same base stays.
        bridge(page).deleteGameCache(DEMO);
        assertEquals("删除游戏缓存成功: " + DEMO, ShadowToast.getTextOfLatestToast());
        assertFalse(gameDir(DEMO).exists());
        assertTrue(new File(base, "runtime/1.0.0/cocos-runtime-android.zip").isFile());

        bridge(page).deleteAllCaches();
        assertEquals("delete all cache success!", ShadowToast.getTextOfLatestToast());
        // Deleting all caches removes the whole cocosruntime base directory.
        assertFalse(base.exists());
    }

    @Test
    public void onAMobileNetworkTheSdkAsksBeforeItDownloads() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        Activity page = activity();
        // Because reset turns mobile downloads off, the SDK prompts before starting the download.
        bridge(page).start(startJson("demo", DEMO, 1));

        ViewUtils prompt = dialog(page);
        assertTrue(text(prompt).contains("非WIFI"));
        assertNull(shadowOf(page).getNextStartedActivity());
        // Button 100 on this prompt lets the download go ahead, and the game then starts.
        click(prompt, 100);

        assertEquals(CocosRuntimeActivity.class.getName(), startedGame(page).getComponent().getClassName());
    }

    @Test
    public void aCrashInTheGameIsSavedAndUploaded() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Activity page = activity();
        // The bridge is built before the exception is raised, and the test then calls the default
        // uncaught handler in place at that point.
        bridge(page);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("cocos engine stopped"));
        final File base = new File(Environment.getExternalStorageDirectory(), "cocosruntime");
        final File saved = waitFor(new Callable<File>() {
            @Override
            public File call() throws IOException {
                // Waits until exactly one crash file is under java_crashes, and returns it.
                File[] found = Files.walk(new File(base, "java_crashes").toPath()).map(p -> p.toFile())
                        .filter(File::isFile).toArray(File[]::new);
                return found.length == 1 ? found[0] : null;
            }
        });
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("cocos engine stopped"));

        play(page, "demo", DEMO);
        // The upload path on the stats server mirrors the file's path relative to the cocosruntime
        // base directory.
        final String remote = "stats/crash/" + base.toURI().relativize(saved.toURI()).getPath();
        String uploaded = waitFor(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Polls until the local crash file has been deleted and the server returns its
                // content.
                return saved.exists() ? null : get(remote);
            }
        });
        assertTrue(uploaded.contains("cocos engine stopped"));
    }

    @Test
    public void eventsGoToTheStatsServerWithTheSettingsServersConfiguration() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Activity page = activity();
        // The time is in seconds, to match each event's "t" field, so events recorded before this
        // test are skipped.
        final long since = System.currentTimeMillis() / 1000;
        play(page, "demo", DEMO);

        JSONObject event = waitFor(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONArray events = new JSONArray(get("stats/as"));
                for (int i = 0; i < events.length(); i++) {
                    JSONObject e = events.getJSONObject(i);
                    if (e.getString("e").equals("download+boot+group") && e.getLong("t") >= since) {
                        return e;
                    }
                }
                return null;
            }
        });
        assertEquals(DEMO, event.getJSONObject("p").getString("packageName"));
        // The settings cache is stored compressed, so it is read back with inflateToString below.
        final File settings = new File(FileUploadCallback.getStorageRoot() + "joyCache/setting/YOUR_ANALYTICS_APP_ID/cache");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.isFile();
            }
        });
        String cached = SettingsCallback.inflateToString(Files.readAllBytes(settings.toPath()));
        assertEquals("30", new JSONObject(cached).getJSONObject("analyse").getString("retry"));
    }
}
