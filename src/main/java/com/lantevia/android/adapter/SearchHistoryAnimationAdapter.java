/*
 * Wraps a BaseAdapter so rows animate in. Each row starts 150 px above its place, tilted 18
 * degrees about the X axis, and settles back over 150 ms, with a 50 ms delay setting successive
 * rows apart.
 */
package com.lantevia.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class SearchHistoryAnimationAdapter extends AnimationAdapter {

    private float mTranslationY = 150;
    private float mRotationX =18;
    private long mDuration = 150;

    public SearchHistoryAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    protected long getAnimationDelayMillis() {
        return 50;
    }

    @Override
    protected long getAnimationDurationMillis() {
        return mDuration;
    }

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        // Both animators end at 0, so a finished row sits at its laid-out position with no tilt.
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "translationY", -mTranslationY, 0),
                ObjectAnimator.ofFloat(view, "rotationX", mRotationX, 0)
        };
    }
}
