/*
 * Animates the dots after the loading tip. Each message with what 0 advances the owner's dotIndex,
 * wrapping to 0 past the last frame, redraws the tip and posts itself again 500 ms later, so a
 * single initial post keeps it cycling.
 */
package com.cyledor.cocosruntime.sdk;

import android.os.Handler;
import android.os.Message;

class LoadingHandler extends Handler {

    final LoadingView owner;

    LoadingHandler(LoadingView loadingView) {
        this.owner = loadingView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // With four frames, index 3 becomes 4, which is greater than 3, so it wraps back
                // to 0.
                ++owner.dotIndex;
                if (owner.dotIndex > owner.dotFrames.length - 1) {
                    owner.dotIndex = 0;
                }
                owner.refreshTip();
                owner.handler.sendEmptyMessageDelayed(0, 500L);
                break;
        }
    }
}
