/*
 * Lets page JavaScript hand a video URL to a single native player laid over the activity. The
 * player and the URL it plays are static, so every VideoHook and resizeVideo share them and they
 * outlive any one instance. On the UI thread, playURL creates the player on first use, attaches it
 * to a container frame and hides it. It then starts playback only while the player is invisible,
 * so a call made while the player is visible leaves the current video and currentUrl unchanged. A
 * fullscreen listener switches the status bar to black when the player goes fullscreen and re-runs
 * the theme-colour script when it leaves fullscreen.
 */
package com.lantevia.android.cloudGApiXWalk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lantevia.android.JsCode.JavaScriptInterface;
import com.lantevia.android.R;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.customMediaPlayer.CustomMediaPlayer;

import org.xwalk.core.JavascriptInterface;

public class VideoHook {
    Activity activity;
    CloudBoxWebView mCloudBoxWebView;
    /**
     * This is static, so the player keeps the activity and web view of the VideoHook that first
     * created it, even when a different instance calls playURL later.
     */
    public static CustomMediaPlayer customMediaPlayer = null;
    public static String currentUrl = "";

    public VideoHook(Activity activity, CloudBoxWebView cloudBoxWebView) {
        this.activity = activity;
        this.mCloudBoxWebView = cloudBoxWebView;
    }

    /**
     * The player is resized only after it has been added to a parent view, so this call does
     * nothing before the first playURL.
     */
    public static void resizeVideo() {
        if (customMediaPlayer != null && customMediaPlayer.getParent() != null) {
            customMediaPlayer.fullScreenResize();
        }
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void playURL(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("aaaaaa","url:" +url);
                SharedPreferences sharedPreferences = VideoHook.this.activity.getSharedPreferences("myPreference", android.content.Context.MODE_PRIVATE);
                // The flag defaults to true, so the tip toast appears on the first call only.
                // commit() writes the false value synchronously, so a second call cannot show the
                // tip again.
                boolean isFirstOpenMedia = sharedPreferences.getBoolean("first_open_float_media",true);
                if (isFirstOpenMedia) {
                    SuperToastUtil.showMessage(VideoHook.this.activity, Utils.getStringById(R.string.setting_float_media_tip));
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("first_open_float_media",false);
                    editor.commit();
                }

                if (customMediaPlayer == null) {
                    customMediaPlayer = new CustomMediaPlayer(activity);
                    customMediaPlayer.setMediaPlayerListener(new CustomMediaPlayer.MediaPlayerListener() {
                        @Override
                        public void enterFullScreen() {
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity).setStatusBarColor(activity.getResources().getColor(R.color.black));
                            }
                        }

                        @Override
                        public void exitFullScreen() {
                            if (activity instanceof MainActivity) {
                                // Instead of restoring a colour directly, this re-evaluates
                                // JsCodeOfGetThemeColor in the web view captured when the player
                                // was created.
                                mCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfGetThemeColor, null);
                            }
                        }

                        @Override
                        public void exit() {

                        }
                    });
                    // The player goes into main_container_fl when the activity has one and
                    // otherwise falls back to the standard content frame.
                    FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView().findViewById(R.id.main_container_fl);
                    if (frameLayout == null) {
                        frameLayout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    }
                    frameLayout.addView(customMediaPlayer);

                    // The player starts INVISIBLE so that the check below passes on the very first
                    // call.
                    customMediaPlayer.setVisibility(View.INVISIBLE);
                }


                if (customMediaPlayer.getVisibility() == View.INVISIBLE) {

                    // The width -1 is MATCH_PARENT. The height is 220dp, pinned to the top of the
                    // frame.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, Utils.dpToPx(220, activity.getResources()));
                    lp.gravity = Gravity.TOP;
                    customMediaPlayer.setLayoutParams(lp);
                    // The player is reset before the new URL is set, so any earlier media state is
                    // cleared first.
                    customMediaPlayer.resetMediaPlayer();
                    customMediaPlayer.requestLayout();

                    currentUrl = url;
                    customMediaPlayer.setVideoUrl(currentUrl);
                    customMediaPlayer.startPlay();
                }
            }
        });
    }
}
