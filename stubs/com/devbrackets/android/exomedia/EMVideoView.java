/*
 * Small working replacement for the ExoMedia video view (com.devbrackets.android.exomedia.EMVideoView), not the real
 * library: a RelativeLayout that plays its video in a filling android.widget.VideoView.
 */
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * The ExoMedia view plays through ExoPlayer where the device supports it and can show its own
 * controls; this stub always uses android.widget.VideoView and shows no controls.
 */
public class EMVideoView extends RelativeLayout {

    private VideoView mVideoView;

    public EMVideoView(Context context) {
        super(context);
        init(context);
    }

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mVideoView = new VideoView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(mVideoView, params);
    }

    public void setVideoURI(Uri uri) {
        mVideoView.setVideoURI(uri);
    }

    public void start() {
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public long getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public long getDuration() {
        return mVideoView.getDuration();
    }

    public void seekTo(int milliSeconds) {
        mVideoView.seekTo(milliSeconds);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mVideoView.setOnPreparedListener(listener);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mVideoView.setOnCompletionListener(listener);
    }
}
