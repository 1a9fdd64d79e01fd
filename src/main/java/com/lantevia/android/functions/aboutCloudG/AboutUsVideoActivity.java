/*
 * Shows an introduction screen inside the activity's first frame and plays a video in a second
 * frame when the play image is tapped. onCreate sets the layout, injects the toolbar and frame
 * fields, then inflates the introduction view and wires its play image. Each tap creates a
 * CustomMediaPlayer, puts it in containerTwo and starts it, so the player field always holds the
 * newest player. Configuration changes resize that player only while it is in full screen in
 * landscape.
 */
package com.lantevia.android.functions.aboutCloudG;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customMediaPlayer.CustomMediaPlayer;

public class AboutUsVideoActivity extends BaseActivity {

    /**
     * Inflated once in onCreate and kept as the first child added to container.
     */
    View mIntroduceView;

    @InjectView(R.id.simple_toolbar_back_ll)
    LinearLayout back_button_ll;
    @InjectView(R.id.simple_toolbar_title_tv)
    TextView title_tv;

    @InjectView(R.id.content_frame_about_us)
    FrameLayout container;
    @InjectView(R.id.content_frame_about_us_two)
    FrameLayout containerTwo;

    /**
     * Stays null until the first tap on the play image, which is why onConfigurationChanged checks
     * it.
     */
    CustomMediaPlayer mCustomMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_introduction);
        // Must come after setContentView, because injection looks the annotated views up in the
        // activity's current layout.
        ButterKnife.inject(this);

        //初始化view
        container = (FrameLayout) findViewById(R.id.content_frame_about_us);
        title_tv.setText(Utils.getStringById(R.string.introduce_function));
        back_button_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Inflating with a null parent drops the root's layout parameters from the XML, so
        // full-size FrameLayout parameters are set by hand on the next lines.
        mIntroduceView = LayoutInflater.from(this).inflate(R.layout.introduce_cloudbox, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mIntroduceView.setLayoutParams(lp);
        container.addView(mIntroduceView);

        ImageView imageViewPlay = (ImageView) mIntroduceView.findViewById(R.id.introduce_play_image);
        TextView ignoreText = (TextView) mIntroduceView.findViewById(R.id.introduce_ignore_text);
        // INVISIBLE rather than GONE keeps the text's space in the introduction layout.
        ignoreText.setVisibility(View.INVISIBLE);
        imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MixPanelStatic.Play_Introduction_Video();
                // Each tap builds a new player in place of the earlier one.
                containerTwo.removeAllViews();
                mCustomMediaPlayer = new CustomMediaPlayer(AboutUsVideoActivity.this);
                mCustomMediaPlayer.setVideoUrl("http://static.media-host.example/assets/cloudbox_intro_android.mp4");
                // Full width and a fixed height of 220 dp converted to pixels for the current
                // screen density; centered within containerTwo.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(220.0F, getResources()));
                lp.gravity = Gravity.CENTER;
                mCustomMediaPlayer.setLayoutParams(lp);
                containerTwo.addView(mCustomMediaPlayer);
                mCustomMediaPlayer.startPlay();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the activity's resources rather than newConfig; all three
        // conditions must hold, so a non-full-screen player or portrait mode leaves the layout as
        // it is.
        if (mCustomMediaPlayer != null && mCustomMediaPlayer.isFullScreen() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCustomMediaPlayer.fullScreenResize();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
