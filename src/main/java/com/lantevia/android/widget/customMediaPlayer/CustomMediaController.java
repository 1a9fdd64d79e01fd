/*
 * Builds a bottom control bar from an inflated layout: a play/pause button, a full-screen toggle,
 * a seek bar, and elapsed and total time labels. User actions go out through a ControllerListener,
 * while the attached CustomVideoView is read for play state and duration. Seek bar progress is
 * treated as a percentage of duration in both directions. The owner must call setVideoView and
 * setControllerListener first: the play button does nothing without a video view, and neither
 * button changes icon or state without a listener.
 */
package com.lantevia.android.widget.customMediaPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantevia.android.R;

import java.util.Formatter;
import java.util.Locale;

public class CustomMediaController extends FrameLayout {
    CustomVideoView mVideoView;

    ImageView mStartButton;
    ImageView mFullScreenButton;
    SeekBar mSeekBar;
    /**
     * Mirrors the full-screen toggle. Only the full-screen button's handler flips it, and
     * resetController clears it.
     */
    boolean isFullScreen = false;

    TextView mCurrentTime, mDuration;
    /**
     * Backing buffer for mFormatter. stringForTime empties it before each use so formatted times
     * do not pile up.
     */
    StringBuilder mFormatBuilder;
    Formatter mFormatter;

    /**
     * True only between start and stop of a user touch on the seek bar. This keeps
     * setSeekBarProgress calls from outside from causing seeks.
     */
    boolean isTouchSeekBar = false;

    public CustomMediaController(Context context) {
        super(context);
        initControllerView(context);
    }
    public CustomMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControllerView(context);
    }

    private void initControllerView(Context context) {
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // Inflated without a parent, so the layout root's own layout attributes are dropped. The
        // addView at the end attaches it with FrameLayout's default params.
        View controllerView = LayoutInflater.from(context).inflate(R.layout.custom_media_controller, null);

        mStartButton = (ImageView)controllerView.findViewById(R.id.pause);
        mFullScreenButton = (ImageView)controllerView.findViewById(R.id.fullscreen);
        mSeekBar = (SeekBar)controllerView.findViewById(R.id.mediacontroller_progress);
        mCurrentTime = (TextView)controllerView.findViewById(R.id.time_current);
        mDuration = (TextView) controllerView.findViewById(R.id.time);

        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the action that is available next. While the video plays, the
                // button switches to the play icon and asks the listener to pause.
                if (mVideoView != null) {
                    if (mVideoView.isPlaying()) {
                        mStartButton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_play));
                        if (mControllerListener != null) {
                            mControllerListener.pause();
                        }
                    } else {
                        mStartButton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_pause));
                        if (mControllerListener != null) {
                            mControllerListener.start();
                        }
                    }
                }
            }
        });

        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControllerListener != null) {
                    if (isFullScreen) {
                        mFullScreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_fullscreen));
                        mControllerListener.exitFullScreen();
                        isFullScreen = false;
                    } else {
                        mFullScreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_halfscreen));
                        mControllerListener.EnterFullScreen();
                        isFullScreen = true;
                    }
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is read as a percentage of duration. For example, progress 25 with a
                // duration of 80000 gives pos 0.25 and seekTo(20000), in the video view's units.
                if (mVideoView != null && isTouchSeekBar) {
                    float pos = progress / 100f;
                    int timeMS = (int) (mVideoView.getDuration() * pos);
                    mVideoView.seekTo(timeMS);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouchSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouchSeekBar = false;
            }
        });

        addView(controllerView);
    }

    /**
     * Restores the idle look. The elapsed-time label is left unchanged and the video is not
     * touched.
     */
    public void resetController() {
        mFullScreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_fullscreen));
        mStartButton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_play));
        mSeekBar.setProgress(0);
        mDuration.setText("00:00");
        isFullScreen = false;
    }

    public void setVideoView(CustomVideoView videoView) {
        mVideoView = videoView;
    }

    public void setCurrentTime(long time) {
        mCurrentTime.setText(stringForTime(time));
    }

    public void setDuration(long time) {
        mDuration.setText(stringForTime(time));
    }

    public void setSeekBarProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    /**
     * Called when playback ends. It shows the play icon and zeroes both the bar and the elapsed
     * label.
     */
    public void setCompleteState() {
        mStartButton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_play));
        setSeekBarProgress(0);
        setCurrentTime(0);
    }

    /**
     * Splits milliseconds into h/m/s with minutes wrapped at 60. For example, 3725000 gives 1 h, 2
     * min, 5 s and "1:02:05", while 65000 gives "01:05". The hour field appears only when hours
     * are above zero.
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        int minutes = (int)((totalSeconds / 60) % 60);
        int hours  = (int)(totalSeconds / 3600);

        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Runs the play button's handler, so the result depends on the video view's current isPlaying
     * state.
     */
    public void performStartClick() {
        mStartButton.performClick();
    }

    public interface ControllerListener {
        public void start();
        public void pause();
        public void EnterFullScreen();
        public void exitFullScreen();
    }


    ControllerListener mControllerListener;

    /**
     * Unlike a seek bar drag, this seeks and then always starts playback. It needs setVideoView to
     * have been called.
     */
    public void refreshProgress(int progress) {
        float pos = progress / 100f;
        int timeMS = (int) (mVideoView.getDuration() * pos);
        mVideoView.seekTo(timeMS);
        mVideoView.start();
    }

    /**
     * Lets the player read the bar's progress and width for drag-to-seek gestures.
     */
    public SeekBar getSeekBar() {
        return mSeekBar;
    }

    public void setControllerListener(ControllerListener controllerListener) {
        mControllerListener = controllerListener;
    }
}
