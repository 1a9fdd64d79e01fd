/*
 * Checks the SDK's game preparation rules against the stub servers. Kept files that fail their
 * checks are repaired, and a patched runtime library is rebuilt from a kept patch. The tests also
 * cover the retry and close paths of the failure dialogs, the refusal of a bad start request, and
 * the reading of a cut-off compressed cache. Before each test host resets the SDK and starts the
 * servers, and after each test reset clears what the test left behind. Most tests first play a
 * game once, then change its kept files, and play again.
 */
package com.lantevia.android.cocos;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.cyledor.cocosruntime.CocosRuntime;
import com.cyledor.cocosruntime.CocosRuntimeBridge;
import com.cyledor.cocosruntime.sdk.ResourceGroup;
import com.cyledor.cocosruntime.sdk.RuntimeLibraryLoader;
import com.cyledor.cocosruntime.sdk.RuntimeShell;
import com.cyledor.cocosruntime.sdk.SettingsCallback;
import com.cyledor.cocosruntime.sdk.ViewUtils;
import com.cyledor.cocosruntime.shell.CocosRuntimeActivity;
import com.lantevia.android.R;
import com.lantevia.android.stubserver.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import static com.lantevia.android.cocos.CocosTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the game preparation rests on: md5 checks of kept files, the runtime .so patch, the
 * retry dialogs and the checks made before a start.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    /**
     * The package names here must match the games the stub servers serve, because the kept files
     * are looked up under gameDir of these names.
     */
    private static final String DEMO = "com.lantevia.games.demo";
    private static final String PATCHED = "com.lantevia.games.patched";

    @Before
    public void servers() throws IOException {
        host();
    }

    @After
    public void tearDown() {
        reset();
    }

    private static byte[] data(String name) throws IOException {
        // The expected bytes come from the same data files the stub servers serve.
        return Files.readAllBytes(StubServers.dataFile("cocos/" + name).toPath());
    }

    @Test
    public void keptFilesThatFailTheirMd5AreFetchedOrUnzippedAgain() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Activity page = activity();
        play(page, "demo", DEMO);
        File entry = new File(gameDir(DEMO), "main.js");
        File project = new File(gameDir(DEMO), "project-runtime.json");
        File jar = new File(CocosRuntime.getRuntimeJarPath("1.0.0"));
        File zip = new File(Environment.getExternalStorageDirectory(), "cocosruntime/runtime/1.0.0/cocos-runtime-android.zip");
        // Damages two game files and the runtime jar after a first successful play. The good jar
        // bytes are kept so they can be compared afterwards.
        Files.write(entry.toPath(), "changed".getBytes());
        Files.write(project.toPath(), "{}".getBytes());
        byte[] goodJar = Files.readAllBytes(jar.toPath());
        Files.write(jar.toPath(), "broken".getBytes());
        // The old timestamp works as a marker: if the zip were fetched and written again, its
        // modification time would change.
        assertTrue(zip.setLastModified(1000000L));

        play(page, "demo", DEMO);
        assertArrayEquals(data("games/demo/main.js"), Files.readAllBytes(entry.toPath()));
        assertArrayEquals(data("games/demo/project-runtime.json"), Files.readAllBytes(project.toPath()));
        assertArrayEquals(goodJar, Files.readAllBytes(jar.toPath()));
        assertEquals("the kept runtime zip is unzipped, not fetched", 1000000L, zip.lastModified());
    }

    @Test
    public void aResourceGroupIsCompleteWhileItsJsonNamesItAndEveryListedFileIsKept() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        play(activity(), "demo", DEMO);
        // A group is complete here only while its name matches the name the game's JSON gives and
        // every file it lists is still on disk. Deleting one listed file, res/boot.txt, is enough
        // to make it incomplete.
        assertTrue(new ResourceGroup("boot", "boot.zip", "boot", null, 2, 0, 1, "").isComplete());
        assertFalse("another group's json", new ResourceGroup("other", "", "boot", null, 2, 0, 1, "").isComplete());
        assertTrue(new File(gameDir(DEMO), "res/boot.txt").delete());
        assertFalse(new ResourceGroup("boot", "boot.zip", "boot", null, 2, 0, 1, "").isComplete());
    }

    @Test
    public void aGameWithItsOwnRuntimeBuildGetsItByPatchingTheRuntimeLibrary() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Activity page = activity();
        Intent game = play(page, "patched", PATCHED);
        // The custom library path is built with version code 1. The plain demo game in
        // GameStartTest is checked against the same call with -1.
        File custom = new File(CocosRuntime.getSharedLibraryPath(PATCHED, "1.0.0", 1));
        assertArrayEquals(data("games/patched/custom/libcocosruntime-custom.so"), Files.readAllBytes(custom.toPath()));

        // The engine bridge reports its library path only after the game activity has been set up
        // with the start intent.
        Robolectric.buildActivity(CocosRuntimeActivity.class, game).setup();
        CocosRuntimeBridge engine = (CocosRuntimeBridge) RuntimeLibraryLoader.loadBridge(
                CocosRuntime.getRuntimeJarPath("1.0.0"), null);
        assertEquals(custom.getPath(), engine.getSharedLibraryPath());

        // A kept patch is applied again without fetching it when the patched library is gone.
        File patch = new File(gameDir(PATCHED), "patch/runtime/1.0.0/" + Build.CPU_ABI + "/runtime-so.patch");
        // Marks the kept patch with an old timestamp. After the library is deleted and the game is
        // played again, the unchanged time shows the patch was reused rather than fetched again.
        assertTrue(patch.setLastModified(1000000L));
        assertTrue(custom.delete());
        play(page, "patched", PATCHED);
        assertArrayEquals(data("games/patched/custom/libcocosruntime-custom.so"), Files.readAllBytes(custom.toPath()));
        assertEquals(1000000L, patch.lastModified());
    }

    @Test
    public void aGroupFailingItsMd5TwiceShowsTheVerifyDialogWhoseRetryStartsAgainAndCloseStops() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Activity page = activity();
        // This game's files fail their md5 check on the stub servers, so preparation ends in a
        // dialog instead of a started game.
        bridge(page).start(startJson("broken", "com.lantevia.games.broken", 1));

        ViewUtils failed = dialog(page);
        assertEquals("文件校验失败！", text(failed));
        // Clicking button 101 leaves the task running, so preparation starts again and fails
        // again, and a fresh dialog appears.
        click(failed, 101);
        assertTrue(RuntimeShell.isTaskRunning());

        failed = dialog(page);
        // Clicking button 100 ends the task. There is no loading overlay, no started activity and
        // no kept boot file afterwards.
        click(failed, 100);
        assertFalse(RuntimeShell.isTaskRunning());
        assertNull(loading(page));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(new File(gameDir("com.lantevia.games.broken"), "res/boot.txt").exists());
    }

    @Test
    public void aFailedDownloadShowsTheNetworkDialogWhoseRetryDownloadsAgain() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Activity page = activity();
        // The stub servers have nothing for this game, so its download fails and the network
        // dialog is shown.
        bridge(page).start(startJson("missing", "com.lantevia.games.missing", 1));

        ViewUtils failed = dialog(page);
        assertEquals("连接异常,请检查网络设置.", text(failed));
        click(failed, 101);
        failed = dialog(page);
        // On the second network dialog, button 100 opens the system's wireless settings.
        click(failed, 100);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void aStartIsRefusedForAnOlderVersionThanTheKeptOneOrABadOrientation() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Activity page = activity();
        play(page, "demo", DEMO);
        File config = new File(gameDir(DEMO), "config.json");
        // Raises the kept game's version_code from 1 to 5, so that a request for version 2 is
        // older than the kept game and is refused with the downgrade toast.
        Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), "UTF-8")
                .replace("\"version_code\":1", "\"version_code\":5").getBytes("UTF-8"));

        bridge(page).start(startJson("demo", DEMO, 2));
        idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cocos_not_support_downgrade),
                ShadowToast.getTextOfLatestToast());
        assertFalse(RuntimeShell.isTaskRunning());

        // A request with an orientation the SDK does not accept is refused at once, with no task
        // running and no activity started.
        bridge(page).start(startJson("demo", DEMO, 1).replace("portrait", "upside_down"));
        idle();
        assertFalse(RuntimeShell.isTaskRunning());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void anEventCacheCutShortIsReadWithoutHanging() throws Exception {
        byte[] whole = SettingsCallback.compressString("[{\"event\":\"start\"}]");
        // Keeping only the first half of the compressed bytes gives a stream that ends early.
        final byte[] cut = Arrays.copyOf(whole, whole.length / 2);
        // The read runs on its own thread so the test can bound it with join. An exception there
        // goes to that thread's handler and does not fail the test, so only a hang fails it.
        Thread reader = new Thread(new Runnable() {
            public void run() {
                try {
                    SettingsCallback.inflateToString(cut);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        reader.start();
        reader.join(5000);
        assertFalse(reader.isAlive());
    }
}
