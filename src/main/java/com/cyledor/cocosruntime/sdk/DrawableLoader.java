/*
 * Every getter builds a new drawable, so no instance or its state is shared between views. Shapes
 * are GradientDrawables whose corner radius is given in dp and converted to pixels. Buttons wrap
 * two shapes in a press-state list, and the progress bar layers a clipped shape over a transparent
 * track. Only loadDrawable reads the app's assets, and it falls back to a solid colour instead of
 * failing.
 */
package com.cyledor.cocosruntime.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import java.io.InputStream;

/**
 * The drawables of the loading window and the dialogs, built in code.
 */
public class DrawableLoader {
    private static final String TAG = "DrawableLoader";

    /**
     * The image asset of that name, or a plain dark background when the app has none.
     */
    public static Drawable loadDrawable(Activity activity, String assetName) {
        InputStream in = null;
        try {
            in = activity.getAssets().open(assetName);
            // The stream is decoded here, before the finally block closes it.
            return new BitmapDrawable(activity.getResources(), in);
        } catch (Exception e) {
            // Any failure, including a missing asset, gives the fallback colour, so callers never
            // get null.
            CocosLog.debug(TAG, "No asset " + assetName + ", using a plain background");
            return new ColorDrawable(Color.parseColor("#ff263238"));
        } finally {
            StreamUtils.close(in);
        }
    }

    private static GradientDrawable rounded(Context context, int color, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(CocosRuntimeUtils.dpToPx(context, radiusDp));
        return drawable;
    }

    public static Drawable getBlackBackground(Context context) {
        return rounded(context, Color.parseColor("#99000000"), 4);
    }

    public static Drawable getPercentBackground(Context context) {
        return rounded(context, Color.parseColor("#ff43a047"), 4);
    }

    public static Drawable getProgressBackground(Context context) {
        return rounded(context, Color.parseColor("#66ffffff"), 4);
    }

    public static Drawable getDialogBackground(Context context) {
        return rounded(context, Color.WHITE, 8);
    }

    private static Drawable button(Context context, int normal, int pressed) {
        StateListDrawable states = new StateListDrawable();
        // Order matters: the state list takes the first entry that matches, and the empty set
        // matches every state, so the pressed entry must come first.
        states.addState(new int[]{android.R.attr.state_pressed}, rounded(context, pressed, 4));
        states.addState(new int[]{}, rounded(context, normal, 4));
        return states;
    }

    public static Drawable getButtonWhiteBackground(Context context) {
        return button(context, Color.parseColor("#ffeeeeee"), Color.parseColor("#ffbdbdbd"));
    }

    public static Drawable getButtonGreenBackground(Context context) {
        return button(context, Color.parseColor("#ff43a047"), Color.parseColor("#ff1b5e20"));
    }

    /**
     * A green bar clipped to the progress over a transparent track.
     */
    public static Drawable getProgressBarDrawable(Context context) {
        ClipDrawable progress = new ClipDrawable(rounded(context, Color.parseColor("#ff66bb6a"), 4),
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), progress});
        // These ids let a ProgressBar find its track and its progress layer. The ProgressBar sets
        // the clip level from 0 to 10000; e.g. level 5000 shows the left half of the bar.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }
}
