/*
 * Covers app start-up. The splash screen hands over to MainActivity after about one second and
 * finishes itself. On a first run, MainActivity fills the desktop with preloaded apps plus web
 * apps matched to installed native packages. The fake package is installed in the shadow
 * PackageManager before MainActivity starts, so the scan can find it. The test waits for the last
 * tile to appear and then checks the flag that ends the first run and the state of the shared HTTP
 * client.
 */
package com.lantevia.android.main;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lantevia.android.functions.launcherScreen.LaunchScreenActivity;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.utils.LanteViaRestClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cz.msebera.android.httpclient.protocol.ExecutionContext;

import static com.lantevia.android.main.MainTestSupport.idle;
import static com.lantevia.android.main.MainTestSupport.startMain;
import static com.lantevia.android.main.MainTestSupport.tile;
import static com.lantevia.android.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen, then the main page whose first run fills the desktop from the preload and scan servers. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() throws Exception {
        MainTestSupport.reset();
    }

    @Test
    public void splashOpensMainPageAfterOneSecond() throws Exception {
        LaunchScreenActivity splash = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        // At 900 ms nothing has started yet, and by 1100 ms MainActivity has, which places the
        // splash delay between those two times.
        idle(900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself, so Back from the main page cannot return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunPreloadsAppsAndAddsThoseOfInstalledNativeApps() throws Exception {
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        maps.applicationInfo.nonLocalizedLabel = "Map Finder";
        // The package must be installed before startMain runs, because the scan of installed apps
        // happens during the first run.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);

        final MainActivity activity = startMain();
        // The tile for the installed package comes from a server answer, so the test polls until
        // it appears instead of idling for a fixed time.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tile(activity, "Map Finder Web") != null;
            }
        });
        assertNotNull(tile(activity, "Daily News"));
        assertNotNull(tile(activity, "Weather Now"));
        // Music Box is not installed on this phone.
        assertNull(tile(activity, "Music Box Web"));
        // first_open is false after the first run, so later starts skip the preload.
        assertFalse(activity.getSharedPreferences("myPreference", 0).getBoolean("first_open", true));
        // The preload and scan requests ran at once on the shared client: neither left its connection in the
        // context the other reads.
        assertNull(LanteViaRestClient.asyncHttpClient.getHttpContext().getAttribute(ExecutionContext.HTTP_CONNECTION));
    }
}
