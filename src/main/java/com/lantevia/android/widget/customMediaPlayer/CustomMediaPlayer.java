/*
 * Builds a movable video player panel: the video view fills it, a 40dp controller bar sits at the
 * bottom, a close button sits top-right, and a centered tip label reports brightness and volume.
 * It wires the controller's button callbacks to the video view and the video view's progress,
 * ready and finished callbacks back to the controller. In windowed mode a drag moves the whole
 * panel. In full screen, vertical drags on the left or right third change system brightness or
 * music volume, and horizontal drags scrub the seek bar and seek on release. A tap slides the
 * controller in or out. Several methods cast the context to Activity, and playback starts on its
 * own only if startPlay was called before the ready callback.
 */
package com.lantevia.android.widget.customMediaPlayer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.utils.Utils;

public class CustomMediaPlayer extends RelativeLayout {
    Context mContext;
    CustomVideoView mVideoView;
    CustomMediaController mController;
    ImageView mDeleteButton;
    TextView mSettingTip;

    /**
     * True while the controller is slid down by its own height. clickPlayer toggles it, the
     * auto-hide after loading sets it, and changeProgress clears it.
     */
    boolean isControllerHided = false;

    /**
     * Playback position captured when entering or leaving full screen.
     */
    long mCurrentTime = 0;

    /**
     * True in windowed mode, where drags move the panel. False in full screen, where drags become
     * brightness, volume or seek gestures. isFullScreen also reads it.
     */
    boolean canDragMove = true;
    /**
     * Set by startPlay and read in the prepared callback to decide whether to begin playing and
     * auto-hide the controller.
     */
    boolean shouldStartAfterLoaded = false;

    Handler mHandler = new Handler();

    /**
     * Raw screen coordinates of the ACTION_DOWN. Gestures measure total travel from here.
     */
    float mDownX;
    float mDownY;
    /**
     * Position of the previous event, used for per-move deltas.
     */
    float mLastMoveX;
    float mLastMoveY;

    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * At most one gesture mode is active. Each mode is locked in on the first qualifying move only
     * if the others are false, and all three are cleared on up or cancel.
     */
    boolean mIsSettingVolume = false;
    boolean mIsSettingBrightness = false;
    boolean mIsSettingProgress = false;
    private float mSystemBrightness;
    /**
     * Kept as a float so the small per-move steps (pixels / 100) add up between whole volume
     * levels.
     */
    private float mCurrentVolume;
    /**
     * Seek bar progress at the start of a scrub. mToProgress is the target applied on release.
     */
    private float mCurrentProgress = 0;
    private int mToProgress = 0;

    /**
     * Set when playback finishes. The start callback then reloads mCurrentUrl instead of resuming.
     */
    private boolean isFinished = false;
    private String mCurrentUrl = "";

    public CustomMediaPlayer(Context context) {
        super(context);
        initMediaView(context);

    }
    public CustomMediaPlayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initMediaView(context);
    }

    private void initMediaView(Context context) {
        setBackgroundColor(0xFFFFFFFF);
        mContext = context;

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Distance a finger must travel before a gesture counts as a drag and not a tap.
        mTouchSlop = configuration.getScaledTouchSlop();

        mScreenWidth = (int) getScreenWidth(context);
        mScreenHeight = (int) getScreenHeight(context);

        mVideoView = new CustomVideoView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoView.setLayoutParams(params);

        mController = new CustomMediaController(context);
        // The controller is 40dp tall and pinned to the bottom edge.
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, CustomMediaPlayer.dpToPx(40, getResources()));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mController.setLayoutParams(params);

        mDeleteButton = new ImageView(context);
        mDeleteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_remove));
        mDeleteButton.setContentDescription(getResources().getString(R.string.media_player_close));
        params = new RelativeLayout.LayoutParams(CustomMediaPlayer.dpToPx(24, getResources()), CustomMediaPlayer.dpToPx(24, getResources()));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(0, CustomMediaPlayer.dpToPx(16, getResources()), CustomMediaPlayer.dpToPx(16, getResources()), 0);
        mDeleteButton.setLayoutParams(params);

        mSettingTip = new TextView(mContext);
        mSettingTip.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(Utils.dpToPx(100, getResources()), Utils.dpToPx(40, getResources()));
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mSettingTip.setLayoutParams(textParams);
        mSettingTip.setBackgroundColor(Color.parseColor("#89000000"));
        mSettingTip.setTextColor(Color.WHITE);
        mSettingTip.setVisibility(View.INVISIBLE);

        // Children are drawn in add order, so the controller, close button and tip sit above the
        // video.
        addView(mVideoView);
        addView(mController);
        addView(mDeleteButton);
        addView(mSettingTip);

        mController.setVideoView(mVideoView);
        mController.setControllerListener(new CustomMediaController.ControllerListener() {
            @Override
            public void start() {
                // After completion the stream is reloaded. startPlay then makes the prepared
                // callback start it again.
                if (!isFinished) {
                    mVideoView.start();
                } else {
                    setVideoUrl(mCurrentUrl);
                    startPlay();
                }
            }

            @Override
            public void pause() {
                mVideoView.pause();
            }

            @Override
            public void EnterFullScreen() {
                setEnterFullScreen();
                if (mMediaListener != null) {
                    mMediaListener.enterFullScreen();
                }
            }

            @Override
            public void exitFullScreen() {
                setExitFullScreen();
                if (mMediaListener != null) {
                    mMediaListener.exitFullScreen();
                }
            }
        });

        mVideoView.setVideoViewListener(new CustomVideoView.VideoViewListener() {
            @Override
            public void onProgressChanged(int progress) {
                mController.setSeekBarProgress(progress);
                mController.setCurrentTime(mVideoView.getCurrentPosition());
            }

            @Override
            public void prepared() {
                mController.setDuration(mVideoView.getDuration());
                // Immediately after preparing, the video view is started, paused and sought to
                // 100, leaving it paused. If startPlay set the flag, performStartClick sees
                // isPlaying false, so the controller calls start(), which plays because startPlay
                // cleared isFinished.
                mController.setCurrentTime(mVideoView.getCurrentPosition() * 1000L);

                mVideoView.start();
                mVideoView.pause();
                mVideoView.seekTo(100);
                if (shouldStartAfterLoaded) {
                    mController.performStartClick();

                    // One second after auto-start, the controller slides down by its height unless
                    // a tap already hid it.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isControllerHided) {
                                AnimatorSet animatorSet = new AnimatorSet();
                                ObjectAnimator animatorTransY = ObjectAnimator.ofFloat(mController,
                                        "translationY", mController.getHeight());
                                animatorSet.play(animatorTransY);
                                animatorSet.setDuration(300);
                                animatorSet.setInterpolator(new DecelerateInterpolator(1f));
                                animatorSet.start();

                                isControllerHided = true;
                            }
                        }
                    }, 1000);
                }
            }

            @Override
            public void finished() {
                // Resets the controller's look and rewinds. isFinished makes the next play tap
                // reload the URL.
                mController.setCompleteState();
                mVideoView.seekTo(0);
                isFinished = true;
            }
        });

        mDeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaListener != null) {
                    mMediaListener.exit();
                }
                // Notifies the owner first, then hides the panel through onRemove.
                onRemove();
            }
        });

        // Seeds the volume accumulator from the current music stream level.
        mCurrentVolume = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE))
                .getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Clears the controller, returns the panel to the origin and re-enables dragging.
     */
    public void resetMediaPlayer() {
        mController.resetController();
        setX(0);
        setY(0);
        canDragMove = true;
    }

    public interface MediaPlayerListener {
        public void exit();
        public void exitFullScreen();
        public void enterFullScreen();
    }

    MediaPlayerListener mMediaListener;

    int mTouchSlop;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Raw screen coordinates are used so deltas stay consistent while setX and setY move this
        // view under the finger.
        float x = event.getRawX();
        float y = event.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMoveX = x;
                mLastMoveY = y;
                mDownX = x;
                mDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float xOffset = x - mLastMoveX;
                float yOffset = y - mLastMoveY;

                // In windowed mode each move shifts the panel by the finger's delta since the last
                // event.
                if (canDragMove) {
                    setX(getX() + xOffset);
                    setY(getY() + yOffset);
                } else {
                    float xDistanceFromStart = Math.abs(mDownX - x);
                    float yDistanceFromStart = Math.abs(mDownY - y);

                    // A vertical gesture needs horizontal travel under the slop and vertical
                    // travel over it. getX is view-relative, so with width 900, x below 300 picks
                    // brightness, x above 600 picks volume, and the middle third picks nothing.
                    if (xDistanceFromStart < mTouchSlop && yDistanceFromStart > mTouchSlop) {
                        float currentX = event.getX();
                        if (currentX < getWidth() / 3) {
                            if (!mIsSettingVolume && !mIsSettingProgress) {
                                mIsSettingBrightness = true;
                            }
                        }
                        else if (currentX > getWidth() * 2 / 3) {
                            if (!mIsSettingBrightness && !mIsSettingProgress) {
                                mIsSettingVolume = true;
                            }
                        }
                    }

                    // A horizontal gesture snapshots the seek bar and pauses playback so the scrub
                    // can be previewed.
                    if (xDistanceFromStart > mTouchSlop && yDistanceFromStart < mTouchSlop) {
                        if (!mIsSettingBrightness && !mIsSettingVolume && !mIsSettingProgress) {
                            mIsSettingProgress = true;
                            mCurrentProgress = mController.getSeekBar().getProgress();
                            mVideoView.pause();
                        }
                    }

                    if (mIsSettingVolume) {
                        // The delta is negated so dragging up (y decreasing) raises volume or
                        // brightness.
                        changeVolume((int)(-yOffset));
                    } else if ( mIsSettingBrightness) {
                        changeBrightness((-yOffset));
                    } else if (mIsSettingProgress) {
                        // Total travel since down is passed, not the per-move delta, because
                        // changeProgress adds it to the snapshot taken at scrub start.
                        changeProgress((int)(x - mDownX));
                    }
                }

                mLastMoveX = x;
                mLastMoveY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The tip stays fully visible for 500 ms, then fades over 300 ms. The change
                // methods reset alpha to 1 on the next gesture.
                if (mIsSettingBrightness || mIsSettingVolume) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSettingTip.animate().alpha(0).setDuration(300).start();
                        }
                    }, 500);

                }

                if (mIsSettingProgress) {
                    // Applies the scrub target: seeks to that percentage of duration and resumes
                    // playing.
                    mController.refreshProgress(mToProgress);
                }

                mIsSettingVolume = false;
                mIsSettingBrightness = false;
                mIsSettingProgress = false;
                // A touch that stayed within the slop on both axes counts as a tap and toggles the
                // controller.
                Boolean isXDragged = Math.abs(x - mDownX) > mTouchSlop;
                Boolean isYDragged = Math.abs(y - mDownY) > mTouchSlop;
                if (!isXDragged && !isYDragged) {
                    clickPlayer();
                }
                break;
        }
        // Every event is consumed so this view keeps receiving the move and up events of each
        // gesture.
        return true;
    }

    /**
     * Slides the controller back to translationY 0 if hidden, otherwise down by its own height,
     * over 300 ms.
     */
    private void clickPlayer() {
        if (isControllerHided) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animatorTransY = ObjectAnimator.ofFloat(mController, "translationY", 0);
            animatorSet.play(animatorTransY);
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new DecelerateInterpolator(1f));
            animatorSet.start();
            isControllerHided = false;
        } else {
            {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator animatorTransY = ObjectAnimator.ofFloat(mController,
                        "translationY", mController.getHeight());
                animatorSet.play(animatorTransY);
                animatorSet.setDuration(300);
                animatorSet.setInterpolator(new DecelerateInterpolator(1f));
                animatorSet.start();
                isControllerHided = true;
                //hidden
            }
        }
    }

    /**
     * Truncates toward zero. For example, 40dp at density 2.625 gives 105 px.
     */
    public static int dpToPx(float dp, Resources resources) {
        float px =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return (int) px;
    }


    public static float getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static float getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * Returns 0 when the platform's status_bar_height dimension is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Keeps the screen on, shows the panel above its siblings and loads the URI. mCurrentUrl is
     * updated only if nothing before it threw, and any exception is printed and swallowed.
     */
    public void setVideoUrl(String videoUrl) {
        try {
            ((Activity)mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Uri uri = Uri.parse(videoUrl);

            this.setVisibility(VISIBLE);
            this.bringToFront();
            if (mVideoView != null) {
                mVideoView.setVideoURI(uri);
            }

            mCurrentUrl = videoUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only sets flags. Playback begins in the prepared callback, so this must run before
     * preparation completes.
     */
    public void startPlay() {
        shouldStartAfterLoaded = true;
        isFinished = false;
    }

    /**
     * Requests landscape, pins the panel to the origin and turns drags into gestures. Resizing is
     * left to fullScreenResize.
     */
    public void setEnterFullScreen() {
        ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setX(0);
        setY(0);
        mCurrentTime = mVideoView.getCurrentPosition();
        canDragMove = false;
    }

    public void fullScreenResize() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
        invalidate();
    }

    /**
     * Reports full screen only while attached to a parent and with dragging disabled.
     */
    public boolean isFullScreen() {
        return getParent() != null && !canDragMove;
    }

    public void setExitFullScreen() {
        mCurrentTime = mVideoView.getCurrentPosition();

        ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout params are cast, so the parent must be a FrameLayout. The windowed panel is
        // full width and 220dp tall.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = CustomMediaPlayer.dpToPx(220, getResources());

        requestLayout();
        canDragMove = true;
    }

    public void setMediaPlayerListener(MediaPlayerListener l) {
        mMediaListener = l;
    }

    /**
     * Reads the system brightness (falling back to 25), adds half the drag, then clamps to 25..255
     * and writes it in manual mode. For example, 100 plus a 7 px upward drag gives 103.5, stored
     * as 103 by the compound assignment. Writing these settings needs the system write-settings
     * permission.
     */
    public void changeBrightness(float brightness) {
        int currentBrightness = 25;
        try {
            currentBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        currentBrightness += brightness / 2;
        if (currentBrightness > 255) {
            currentBrightness = 255;
        } else if (currentBrightness < 25) {
            currentBrightness = 25;
        }

        Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, currentBrightness);

        // For example, a brightness of 128 gives (int)(50.19) = 50%.
        int percent = (int)(currentBrightness / 255f * 100);
        mSettingTip.setAlpha(1);
        mSettingTip.setVisibility(View.VISIBLE);
        mSettingTip.setText(Utils.getStringById(R.string.brightness) + ": " + percent + "%");
    }

    public void changeVolume(int volume) {
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // If the stream volume was changed elsewhere, such as by hardware keys, the accumulator
        // re-syncs before adding.
        if ((int) mCurrentVolume != streamVolume) {
            mCurrentVolume = streamVolume;
        }

        // Each pixel is worth a hundredth of a volume step. For example, 30 px up adds 0.3,
        // clamped to 0..max and truncated when set.
        mCurrentVolume += volume / 100f;
        if (mCurrentVolume < 0) {
            mCurrentVolume = 0;
        }
        if (mCurrentVolume > maxVolume) {
            mCurrentVolume = maxVolume;
        }

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)mCurrentVolume, 0);

        // For example, an accumulator of 7.5 with max 15 shows 50%.
        int percent = (int)((mCurrentVolume * 1f / maxVolume) * 100);
        mSettingTip.setAlpha(1);
        mSettingTip.setVisibility(View.VISIBLE);
        mSettingTip.setText(Utils.getStringById(R.string.volume) + ": " + percent + "%");

    }

    public void changeProgress(int dragX) {
        // Brings the controller back into view so the moving seek bar is visible during the scrub.
        if (isControllerHided) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animatorTransY = ObjectAnimator.ofFloat(mController, "translationY", 0);
            animatorSet.play(animatorTransY);
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new DecelerateInterpolator(1f));
            animatorSet.start();
            isControllerHided = false;
        }
        int seekBarWidth = mController.getSeekBar().getWidth();
        // Converts drag distance to a percentage of the seek bar width. For example, 200 px on an
        // 800 px bar is +25, so a snapshot of 40 gives a target of 65.
        int progressChange = (int) (dragX * 100f / seekBarWidth);
        mToProgress = (int) ((int) progressChange + mCurrentProgress);
        mController.setSeekBarProgress(mToProgress);
    }

    /**
     * Clears keep-screen-on. If attached, it restores user-chosen orientation when in landscape,
     * pauses and hides the panel without detaching it.
     */
    public void onRemove() {
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ViewGroup viewGroup = (ViewGroup) this.getParent();
        if (viewGroup != null) {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }

            mVideoView.pause();
            this.setVisibility(INVISIBLE);
        }
    }
}
