/*
 * Wraps the library video view so that one listener receives playback events. The preparation and
 * completion callbacks registered at construction are forwarded to that listener. Starting
 * playback launches a repeating task that reports progress as a whole percent. Both constructors
 * run the same setup, so the handler, the progress task and both forwarding callbacks exist before
 * any start call.
 */
package com.lantevia.android.widget.customMediaPlayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.EMVideoView;

public class CustomVideoView extends EMVideoView {

    /**
     * Callbacks for the view's single listener; onProgressChanged receives an integer percent of
     * the duration played so far.
     */
    public interface VideoViewListener
    {
        void onProgressChanged(int progressValue);
        void finished();
        void prepared();
    }

    protected int _overrideWidth = 480;
    protected int _overrideHeight = 360;

    protected long currentTime;

    protected Handler mHandler;
    protected Runnable mRunnable;
    private VideoViewListener mVideoViewListener;

    public CustomVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }


    private void initVideoView(Context context) {
        // Bound to the looper of the thread that builds the view, so progress callbacks arrive on
        // that thread.
        mHandler = new Handler();
        // Reports playback progress in percent every 250 ms while playing
        mRunnable = new Runnable() {

            @Override
            public void run() {
                // The task reposts itself before reporting, so the loop keeps running only while
                // playback is active and ends at the first tick after playback stops.
                if (isPlaying()) {
                    mHandler.postDelayed(mRunnable, 250);
                    if (mVideoViewListener != null) {
                        // For example, a position of 30000 out of a duration of 120000 gives 0.25,
                        // and the listener gets 25; the int cast drops any fraction.
                        float percent = (float) getCurrentPosition() / (float) getDuration();
                        mVideoViewListener.onProgressChanged((int) (percent * 100));
                    }
                }
            }

        };

        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mVideoViewListener != null) {
                    mVideoViewListener.prepared();
                }
            }
        });

        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mVideoViewListener != null) {
                    mVideoViewListener.finished();
                }
            }
        });
    }

    @Override
    public void start() {
        super.start();
        // Runs the first progress tick at once; the task only reschedules itself if isPlaying
        // already returns true at that moment.
        mHandler.post(mRunnable);
    }

    @Override
    public void pause() {
        super.pause();
    }

    // Play Progress listener
    public void setVideoViewListener(VideoViewListener l) {
        this.mVideoViewListener = l;
    }
}
