/*
 * Shows the pages of opened apps inside one FrameLayout and keeps track of which page is current.
 * Back, forward, refresh, home and user-agent requests are all forwarded to that current page.
 * When the page has no back history, a press arms a two-second window, and a second press inside
 * it asks the listener to exit. setCurrentLaunchView swaps pages either by sliding them
 * horizontally over 300 ms or instantly. It detaches replaced web views and destroys a replaced
 * page whose database record is not marked open. onCreateView must inject the frame, and
 * setLaunchViewListener must be called, before pause or exit paths run.
 */
package com.lantevia.android.functions.mainPage.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.functions.mainPage.viewsInterface.LydiaLauncherView;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.reactNative.ReactNativeView;
import com.nispok.snackbar.Snackbar;

public class LydiaLauncherFragment extends Fragment implements LydiaLauncherView {


    /**
     * Directions for setCurrentLaunchView: RIGHT_IN brings the new page in from past the right
     * edge, NO swaps instantly, and any other value takes the left-side path.
     */
    public static int ANIMATION_RIGHT_IN = 0;
    public static int ANIMATION_LEFT_IN = 1;
    public static int ANIMATION_NO = 2;
    @InjectView(R.id.xwalkviews_framelayout)
    FrameLayout webviews_framelayout;
    /**
     * Target of every navigation call; null until the first setCurrentLaunchView, and the
     * null-checked methods do nothing until then.
     */
    private LaunchView mCurrentLaunchView = null;
    private ReactNativeView mCurrentReactNative = null;
    private Activity mActivity;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * without history always shows the hint.
     */
    private long timeStamp;

    private LauncherViewListener mLauncherViewListener;
    /**
     * Start x of the incoming page during a slide; the outgoing page slides to the negation of
     * this value.
     */
    private int offsetX;


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lydialauncher, null);
        // Binds webviews_framelayout; every method that adds, removes or measures pages depends on
        // this having run.
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void launchViewGoBack() {
        // The page's own history is used first; the double-press exit rule applies only when it
        // cannot go back.
        if (mCurrentLaunchView != null) {
            if (mCurrentLaunchView.canGoBack()) {
                mCurrentLaunchView.goBack();
            } else {
                // A press more than 2000 ms after the last hint shows the hint and restarts the
                // window, while a press within 2000 ms exits. Example: hint at t=10000, then a
                // press at t=11500 exits, but a press at t=12500 shows the hint again.
                if (System.currentTimeMillis() - timeStamp > 2000) {
                    String hint = new String(String.format(Utils.getStringById(R.string.more_back_press_exit_xx), mCurrentLaunchView.getMineApp().getName()));
                    int len;
                    // The hint limit is 20 characters when the stored country is "cn", which is
                    // also the default when unset, and 40 otherwise. A 25-character hint under
                    // "cn" shows its first 20 characters followed by "...".
                    if (mActivity.getSharedPreferences("myPreference", Context.MODE_PRIVATE).getString("country", "cn").equals("cn")) {
                        len = 20;
                    } else {
                        len = 40;
                    }
                    if (hint.length() > len)
                        Snackbar.with(mActivity).text(hint.substring(0, len) + "...").actionColor(Color.parseColor("#2d91e1")).duration(Snackbar.SnackbarDuration.LENGTH_SHORT).show(mActivity);
                    else
                        Snackbar.with(mActivity).text(hint).actionColor(Color.parseColor("#2d91e1")).duration(Snackbar.SnackbarDuration.LENGTH_SHORT).show(mActivity);
                    timeStamp = System.currentTimeMillis();
                } else {
                    // Relies on a listener having been set through setLaunchViewListener.
                    mLauncherViewListener.backPressedExitApp(mCurrentLaunchView);
                }
            }
        }
    }

    @Override
    public void launchViewForward() {
        if (mCurrentLaunchView != null) {
            if (mCurrentLaunchView.canForward()) {
                mCurrentLaunchView.goForward();
            }
        }
    }

    @Override
    public void launchViewRefresh() {
        if (mCurrentLaunchView != null) {
            Log.i("aaaaaa", "lydialaunch  child count :" + webviews_framelayout.getChildCount());
            // Logging only: it reports whether the current page is attached and its x position;
            // the refresh itself happens below.
            if (mCurrentLaunchView != null && ((View) mCurrentLaunchView).getParent() != null) {
                Log.i("aaaaaa", "lydia launch curent in viewGroup:" + ((View) mCurrentLaunchView).getX());
            } else {
                Log.i("aaaaaa", "lydia launch not in current view group");
            }
            mCurrentLaunchView.refresh();
        }
    }

    @Override
    public LaunchView getCurrentLaunchView() {
        return mCurrentLaunchView;
    }

    public void changeUAToDesktop(boolean isDesktopUA) {
        // Unlike the other navigation methods this has no current-page check, so a page must
        // already be set.
        mCurrentLaunchView.changeUAToDesktop(isDesktopUA);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is forwarded to the listener, which must be set before the fragment first pauses.
        mLauncherViewListener.onLauncherPause();
    }

    @Override
    public void removeLaunchView(LaunchView launchView) {
        // Detaches only when the given page is current, and mCurrentLaunchView keeps pointing at
        // it afterwards.
        if (mCurrentLaunchView == launchView) {
            webviews_framelayout.removeView((View) launchView);
        }
    }

    @Override
    public void setCurrentLaunchView(final LaunchView newLaunchView, int direction) {
        // Re-selecting the current page returns early, so menu state and layout stay unchanged.
        if (newLaunchView == mCurrentLaunchView) {
            return;
        } else {
            // only web views offer the menu
            if (newLaunchView.getType() == LaunchView.WEB_VIEW) {
                if (mLauncherViewListener != null)
                    mLauncherViewListener.setMenuEnabled(true);
            } else {
                if (mLauncherViewListener != null)
                    mLauncherViewListener.setMenuEnabled(false);
            }
        }
        // Captured before reassignment so the animator callbacks, which run later, still reach the
        // page being replaced.
        final LaunchView oldView = mCurrentLaunchView;

        mCurrentLaunchView = newLaunchView;
        if (direction != ANIMATION_NO) {
            if (direction == ANIMATION_RIGHT_IN) {
                // Example: with a 1080 px frame and 32 dp converting to 96 px, RIGHT_IN gives
                // offsetX 1176, so the new page slides from 1176 to 0 while the old one slides to
                // -1176. The left path gives -1176, and the old page goes to 1176.
                offsetX = webviews_framelayout.getWidth() + Utils.dpToPx(32, mActivity.getResources());

            } else {
                offsetX = -webviews_framelayout.getWidth() + Utils.dpToPx(-32, mActivity.getResources());
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            // Only web views are added here. Non-web pages are moved aside rather than removed in
            // the instant branch, so this path relies on them already being in the frame.
            if (mCurrentLaunchView != null && mCurrentLaunchView.getType() == LaunchView.WEB_VIEW) {
                webviews_framelayout.addView((View) mCurrentLaunchView, lp);
            }
            ((View) mCurrentLaunchView).setX(offsetX);
            AnimatorSet animatorSet = new AnimatorSet();
            // Both animators drive the x property together for 300 ms: the old page moves to
            // -offsetX and the new page moves to 0.
            ObjectAnimator objectAnimator_oldView = ObjectAnimator.ofFloat(oldView, "x", new float[]{-offsetX});
            ObjectAnimator objectAnimator_newView = ObjectAnimator.ofFloat(mCurrentLaunchView, "x", new float[]{0});
            animatorSet.playTogether(objectAnimator_newView, objectAnimator_oldView);
            animatorSet.setDuration(300);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The night-mode colour shows through the 32 dp gap between the sliding pages;
                    // the end and cancel handlers restore the theme's default background.
                    webviews_framelayout.setBackgroundColor(getResources().getColor(R.color.nightMode));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    webviews_framelayout.setBackgroundColor(Utils.getColorByAttr(mActivity, R.attr.Lydia_default_bg_color_white));
                    // On end only a web view is detached, but a page of any type is destroyed when
                    // its database record exists and is_open is not 1.
                    if (oldView != null) {
                        if (oldView.getType() == LaunchView.WEB_VIEW) {
                            webviews_framelayout.removeView((View) oldView);
                        }
                        MineApp lydiaApp = DBService.getInstance(mActivity).getAppById(oldView.getMineApp().getId());
                        if (lydiaApp != null && lydiaApp.getIs_open() != 1)
                            oldView.onDestroy();
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    webviews_framelayout.setBackgroundColor(Utils.getColorByAttr(mActivity, R.attr.Lydia_default_bg_color_white));
                    // On cancel the old page is detached whatever its type, then destroyed under
                    // the same is_open rule as on end.
                    webviews_framelayout.removeView((View) oldView);
                    MineApp lydiaApp = DBService.getInstance(mActivity).getAppById(oldView.getMineApp().getId());
                    if (lydiaApp != null && lydiaApp.getIs_open() != 1)
                        oldView.onDestroy();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        } else {
            // Without animation only an old web view is removed and possibly destroyed; other page
            // types stay attached and are moved off screen.
            if (oldView != null) {
                if (oldView.getType() == LaunchView.WEB_VIEW) {
                    webviews_framelayout.removeView((View) oldView);
                    MineApp lydiaApp = DBService.getInstance(mActivity).getAppById(oldView.getMineApp().getId());
                    if (lydiaApp != null && lydiaApp.getIs_open() != 1)
                        oldView.onDestroy();
                } else {
                    ((View) oldView).setX(-webviews_framelayout.getWidth());
                }
            }
            // Added if not already attached, then placed at x 0.
            if (((View) mCurrentLaunchView).getParent() == null)
                webviews_framelayout.addView((View) mCurrentLaunchView);
            ((View) mCurrentLaunchView).setX(0);
        }
    }

    @Override
    public void backToAppHomePage() {
        Log.e("aaaaaaa", "lydia launcher fragment go home page");
        // Called without a current-page check, so a page must already be set.
        mCurrentLaunchView.goHome();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setLaunchViewListener(LydiaLauncherView.LauncherViewListener launchViewListener) {
        // Receives menu-enable, pause and exit requests. setCurrentLaunchView tolerates a missing
        // listener, but onPause and the back-exit path do not.
        this.mLauncherViewListener = launchViewListener;
    }

}
