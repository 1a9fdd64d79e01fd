/*
 * Runs two paths against the servers TestSupport starts: enabling the Chromium engine, and
 * offering the x86 build. The checks read preferences, notifications and the download queue rather
 * than any screen. The first test waits for a preference flag that marks the install as done, then
 * replays the notification's tap. The second test sets the CPU to x86, accepts the offer,
 * completes the queued download by hand and expects an installer intent.
 */
package com.lantevia.android.standalone;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.lantevia.android.R;
import com.lantevia.android.TestSupport;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.detectx86.CheckCPUInfo;
import com.lantevia.android.utils.ChromiumEnableInitializer;
import com.lantevia.android.widget.customDialogs.ChromiumEnableDialog;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Enabling the Chromium engine from its dialog fetches the engine build for this phone from the builds server,
 * under a progress notification whose cancel action asks before cancelling; an x86 phone is offered the x86
 * build of the app, which is handed to the installer once downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ChromiumEngineTest {

    @Before
    public void setUp() {
        // Only the servers are started; neither test reads stored apps.
        TestSupport.servers();
    }

    @Test
    public void enablingTheEngineDownloadsItsBuildUnderACancellableNotification() throws Exception {
        // A plain Activity is enough to host the dialog and to supply preferences and system
        // services.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // As the settings screen shows it when the engine is off.
        ChromiumEnableDialog dialog = new ChromiumEnableDialog(settings, false, true);
        dialog.show();
        // The click stores should_init_xwalk at once; the install itself runs in the background,
        // hence the wait below.
        dialog.findViewById(R.id.chromuim_enable_button).performClick();

        final SharedPreferences preferences = settings.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
        assertTrue(preferences.getBoolean("should_init_xwalk", false));
        // Polls until the completion flag is set; a nonzero timestamp is expected to be stored
        // alongside it.
        TestSupport.waitUntil("the engine installed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return preferences.getBoolean("xwalk_initialize_complete", false);
            }
        });
        assertTrue(preferences.getLong("xwalk_time_stamp", 0) > 0);

        // The notification the download ran under; its action asks whether to cancel.
        NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download's progress notification is expected under id 0.
        Notification notification = shadowOf(notifications).getNotification(0);
        assertNotNull(notification);
        // The tap target must be ChromiumEnableInitializer, since sending the intent below has to
        // reach it for the confirm dialog to appear.
        assertEquals(ChromiumEnableInitializer.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The dialog shows only after the main looper runs the delivered intent.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CustomAlertDialog && confirm.isShowing());
    }

    @Test
    public void anX86PhoneIsOfferedTheX86BuildWhichGoesToTheInstaller() {
        // CPU_ABI is a static final field, so it is set by reflection for CheckCPUInfo to see an
        // x86 phone.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        CheckCPUInfo.checkCPUInfo(start);
        // Confirming the offer must queue exactly one download.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_dialog_confirm).performClick();

        DownloadManager downloads = (DownloadManager) start.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        // The requested address is the engine host followed by app-x86.apk.
        assertEquals(Uri.parse(VersionConfiguration.mChromiumHost + "app-x86.apk"), shadowOf(request).getUri());

        // The download manager finishes the download and says so.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast names the queued id; after the looper runs, an ACTION_VIEW
        // intent with the APK MIME type is expected, the form the package installer takes.
        start.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(start.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
