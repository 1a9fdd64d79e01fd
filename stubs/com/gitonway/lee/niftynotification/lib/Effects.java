/*
 * Stand-in for the notification-bar view library's Effects (the library is not served): how a banner comes in
 * and goes out. flip turns it about its top edge; slideIn moves it down from above.
 */
package com.gitonway.lee.niftynotification.lib;

import android.view.View;

/**
 * Only flip and slideIn exist here; the library also offers jelly, thumbSlider and other effects.
 */
public enum Effects {
    flip, slideIn;

    void in(View v, long duration) {
        if (this == flip) {
            v.setPivotY(0);
            v.setRotationX(-90f);
            v.animate().rotationX(0f).setDuration(duration).start();
        } else {
            v.setTranslationY(-v.getLayoutParams().height);
            v.animate().translationY(0f).setDuration(duration).start();
        }
    }

    void out(View v, long duration, Runnable end) {
        if (this == flip) {
            v.setPivotY(0);
            v.animate().rotationX(-90f).setDuration(duration).withEndAction(end).start();
        } else {
            v.animate().translationY(-v.getHeight()).setDuration(duration).withEndAction(end).start();
        }
    }
}
