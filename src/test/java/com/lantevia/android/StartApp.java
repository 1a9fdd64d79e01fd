/*
 * Starts the stub servers, opens the splash screen under Robolectric and follows the activity it
 * starts to the main page. It then runs the looper long enough for replies from other threads to
 * land, draws the window into a bitmap, writes it as a PNG and prints the visible texts and tiles.
 * Nothing is asserted beyond which activity the splash starts.
 */
package com.lantevia.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantevia.android.functions.launcherScreen.LaunchScreenActivity;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.stubserver.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the stand-in servers, starts the app at its splash screen under Robolectric, lets
 * it open the main page after its second, waits for the first run's preload and scan, then saves the screen as
 * target/start-screen.png and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // StubServers.start returns the servers' base address, which is printed for the reader.
        System.out.println("servers at " + StubServers.start());
        // Icons come only from this machine (the store tile's icon address is an outside one).
        TestSupport.localImagesOnly();
        LaunchScreenActivity splash = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        System.out.println("splash screen shown");
        // Advancing the main looper's clock by 1000 ms runs the splash's delayed posts; the
        // activity it starts is only recorded by the shadow application, not built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // getNextStartedActivity takes the recorded intent off the queue; if the splash started
        // nothing it is null and the next line fails with a NullPointerException.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        System.out.println("after 1 s the splash opens " + next.getComponent().getShortClassName()
                + (splash.isFinishing() ? " and closes" : ""));

        // Building the main activity from the recorded intent gives it the same extras the splash
        // put in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The first run's preload and desktop scan answer on other threads; the desktop is loaded again after.
        for (int i = 0; i < 100; i++) {
            // 100 rounds advance the looper clock by 5 s in all while sleeping about 2 s of real
            // time, so posts from worker threads get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        View root = main.getWindow().getDecorView();
        // With the native graphics mode, drawing into this ARGB_8888 bitmap gives real pixels. A
        // window of zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // The path is relative to the working directory; mkdirs creates the folder when it is
        // missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main page " + root.getWidth() + "x" + root.getHeight() + " saved as " + png.getPath());
        System.out.println("the screen shows:");
        // Starting at android.R.id.content leaves out the window decor around the app's layout.
        print(root.findViewById(android.R.id.content), "  ");
    }

    /** The visible texts of the screen and the app tiles of the desktop, in view order. */
    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // For a TextView the text wins; the hint is printed only when the text is empty, and a
        // view with neither prints nothing.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println(indent + "text \"" + text + "\"");
            } else if (hint != null && hint.length() > 0) {
                System.out.println(indent + "field \"" + hint + "\"");
            }
        } else if (view.getContentDescription() != null && view instanceof ViewGroup) {
            System.out.println(indent + "tile \"" + view.getContentDescription() + "\"");
            return;
        }
        if (view instanceof ViewGroup) {
            // Children keep the same indent, so the output is a flat list in view order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
