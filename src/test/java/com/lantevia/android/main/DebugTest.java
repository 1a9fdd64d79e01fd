package com.lantevia.android.main;
import android.view.MotionEvent;
import android.view.View;
import com.lantevia.android.R;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import static com.lantevia.android.main.MainTestSupport.*;
@RunWith(RobolectricTestRunner.class)
public class DebugTest {
    @Test public void t() throws Exception {
        MainTestSupport.reset();
        MainActivity activity = startMain();
        View dl = activity.findViewById(R.id.mDragLayer);
        int[] corner = center(dl);
        corner[0] += dl.getWidth() / 2 - 5; corner[1] += dl.getHeight() / 2 - 5;
        int[] from = center(tile(activity, "Daily News"));
        System.out.println("dl " + dl.getWidth() + "x" + dl.getHeight() + " from " + from[0] + "," + from[1] + " to " + corner[0] + "," + corner[1]);
        touch(activity, MotionEvent.ACTION_DOWN, from[0], from[1]);
        idle(600);
        System.out.println("dragging " + ReflectionHelpers.getField(dl, "isDragging") + " app " + ReflectionHelpers.getField(dl, "isAppDragging"));
        for (int i = 1; i <= 10; i++) {
            touch(activity, MotionEvent.ACTION_MOVE, from[0] + (corner[0] - from[0]) * i / 10f, from[1] + (corner[1] - from[1]) * i / 10f);
            idle(30);
        }
        System.out.println("toScreen " + ReflectionHelpers.getField(dl, "isInToScreenMode") + " pos " + ReflectionHelpers.getField(dl, "pagerEffectPosition"));
        touch(activity, MotionEvent.ACTION_UP, corner[0], corner[1]);
        idle(1000);
        System.out.println("after toScreen " + ReflectionHelpers.getField(dl, "isInToScreenMode"));
    }
}
