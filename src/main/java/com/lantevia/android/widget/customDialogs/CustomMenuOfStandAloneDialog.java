/*
 * Builds a bottom menu dialog that drives a given CloudBoxWebView through back, forward, home,
 * refresh, share and a day/night toggle; each button acts and then hides the dialog. The
 * constructor inflates the layout, caches every row, icon and label, fills the header with the
 * page title and URL, wires the click handlers and applies the day or night palette. The six rows
 * start fully transparent, so animateMenu must be called after showing for them to fade and slide
 * into view. The night toggle saves its choice in shared preferences, switches the web views
 * through CloudBoxWebViewManager and repaints the menu with setMenuDayMode or setMenuNightMode.
 */
package com.lantevia.android.widget.customDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebViewManager;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

public class CustomMenuOfStandAloneDialog extends Dialog {

    /**
     * Clickable rows; each is faded in by animateMenu and recoloured by the two palette methods.
     */
    private LayoutRipple goBack, goForward, goHome, refresh, share,nightMode;
    private LinearLayout barLayout;
    private TextView webAppTitle, webAppUrl;
    /**
     * Icon and label views for each row, swapped by the palette methods together with the row
     * backgrounds.
     */
    private ImageView goBackImg, goForwardImg, goHomeImg, refreshImg, shareImg,nightModeImg;
    private TextView  goBackText, goForwardText, goHomeText, refreshText, shareText,nightModeText;
    /**
     * The web view every button acts on, held for the dialog's lifetime.
     */
    private CloudBoxWebView mWebView;
    /**
     * Used for resources, preferences and the share dialog. The night toggle casts it to Activity,
     * so it must be one or that click throws ClassCastException.
     */
    private Context mContext;


    public CustomMenuOfStandAloneDialog(Context context, CloudBoxWebView webView) {
        super(context, R.style.CustomBarDialog);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the root has no layout params until the MATCH_PARENT
        // params are set below.
        View view = inflater.inflate(R.layout.standalone_mode_bar, null);
        barLayout = (LinearLayout) view.findViewById(R.id.bar_linear_layout);
        goBack = (LayoutRipple) view.findViewById(R.id.bar_back);
        goForward = (LayoutRipple) view.findViewById(R.id.bar_forward);
        goHome = (LayoutRipple) view.findViewById(R.id.bar_home);
        refresh = (LayoutRipple) view.findViewById(R.id.bar_refresh);
        share = (LayoutRipple) view.findViewById(R.id.bar_share);
        webAppTitle = (TextView) view.findViewById(R.id.web_app_title);
        webAppUrl = (TextView) view.findViewById(R.id.web_app_url);
        nightMode=(LayoutRipple)view.findViewById(R.id.bar_night);
        goBackImg=(ImageView)view.findViewById(R.id.image_back);
        goForwardImg=(ImageView)view.findViewById(R.id.image_forward);
        goHomeImg=(ImageView)view.findViewById(R.id.image_home);
        refreshImg=(ImageView)view.findViewById(R.id.image_refresh);
        shareImg=(ImageView)view.findViewById(R.id.image_share);
        nightModeImg=(ImageView)view.findViewById(R.id.image_night_mode);

        goBackText=(TextView)view.findViewById(R.id.text_back);
        goForwardText=(TextView)view.findViewById(R.id.text_forward);
        goHomeText=(TextView)view.findViewById(R.id.text_home);
        refreshText=(TextView)view.findViewById(R.id.text_refresh);
        shareText=(TextView)view.findViewById(R.id.text_share);
        nightModeText=(TextView)view.findViewById(R.id.text_night_mode);


        // Rows start invisible so animateMenu can fade them in; if it is never called they stay
        // transparent but still receive clicks.
        goBack.setAlpha(0);
        goForward.setAlpha(0);
        goHome.setAlpha(0);
        refresh.setAlpha(0);
        share.setAlpha(0);
        nightMode.setAlpha(0);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView = webView;
        // Title and URL are read once here, and nothing in this class refreshes them after later
        // navigation.
        webAppTitle.setText(mWebView.getTitle());
        webAppUrl.setText(mWebView.getUrl());
        setContentView(view);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goBack();
                // hide rather than dismiss keeps this dialog and its views, so a later show reuses
                // them and the rows keep the opacity they already reached.
                hide();
            }
        });
        goForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goForward();
                hide();
            }
        });
        goHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goHome();
                hide();
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.refresh();
                hide();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog is given the title and URL at click time, so it reflects the
                // current page rather than the header text captured at construction.
                CustomShareDialog customShareDialog = new CustomShareDialog(mContext, R.style.customShareDialog, 0);
                CloudBoxWebView webView = mWebView;
                customShareDialog.setShareInfo(webView.getTitle(), webView.getUrl());
                customShareDialog.getWindow().setGravity(Gravity.CENTER);
                customShareDialog.show();
                hide();
            }
        });
        nightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored flag, which defaults to false when absent, and writes its
                // opposite, so each tap flips the mode. For example, a stored false switches the
                // web views and the menu to night and stores true.
                SharedPreferences preferences = mContext.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                boolean isNightMode = preferences.getBoolean("night_mode", false);

                if (isNightMode) {
                    CloudBoxWebViewManager.getInstance((Activity) mContext).setWebViewNightMode(false);
                    setMenuDayMode();
                    editor.putBoolean("night_mode", false);
                    // A timestamp of the switch is stored alongside the flag, and commit writes
                    // both synchronously before the dialog hides.
                    editor.putLong("night_mode_time_stamp", System.currentTimeMillis());
                    editor.commit();
                } else {
                    CloudBoxWebViewManager.getInstance((Activity) mContext).setWebViewNightMode(true);
                    setMenuNightMode();
                    editor.putBoolean("night_mode", true);
                    editor.putLong("night_mode_time_stamp", System.currentTimeMillis());
                    editor.commit();
                }
                hide();
            }
        });
        // The initial palette comes from Utils.isNightMode rather than from the preference that
        // the toggle handler reads.
        if(Utils.isNightMode(mContext)){
            setMenuNightMode();
        }else {
            setMenuDayMode();
        }


    }

    /**
     * Day palette: white backgrounds, grey text and day icons. The night-mode row gets the
     * drawable named for night mode, the mode a tap would switch to.
     */
    private void setMenuDayMode() {
        barLayout.setBackgroundColor(mContext.getResources().getColor(R.color.day_bg_color_white));
        webAppTitle.setTextColor(mContext.getResources().getColor(R.color.day_bg_color_gery_4));
        webAppUrl.setTextColor(mContext.getResources().getColor(R.color.day_bg_color_gery_4));

        goBack.setBackgroundColor(mContext.getResources().getColor(R.color.day_bg_color_white));
        goForward.setBackgroundColor(mContext.getResources().getColor(R.color.day_bg_color_white));
        goHome.setBackgroundColor(mContext.getResources().getColor(R.color.day_bg_color_white));
        refresh.setBackgroundColor(mContext.getResources().getColor(R.color.day_bg_color_white));
        share.setBackgroundColor(mContext.getResources().getColor(R.color.day_bg_color_white));
        nightMode.setBackgroundColor(mContext.getResources().getColor(R.color.day_bg_color_white));

        goBackText.setTextColor(mContext.getResources().getColor(R.color.day_bg_color_gery_4));
        goForwardText.setTextColor(mContext.getResources().getColor(R.color.day_bg_color_gery_4));
        goHomeText.setTextColor(mContext.getResources().getColor(R.color.day_bg_color_gery_4));
        refreshText.setTextColor(mContext.getResources().getColor(R.color.day_bg_color_gery_4));
        shareText.setTextColor(mContext.getResources().getColor(R.color.day_bg_color_gery_4));
        nightModeText.setTextColor(mContext.getResources().getColor(R.color.day_bg_color_gery_4));

        goBackImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_bottom_nav_bar_day_more_menu_back));
        goForwardImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_bottom_nav_bar_day_more_menu_forward));
        goHomeImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_bottom_nav_bar_day_more_menu_home));
        refreshImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_bottom_nav_bar_day_more_menu_refresh));
        shareImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_bottom_nav_bar_day_more_menu_share));
        nightModeImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_bottom_nav_bar_night_more_menu_night_mode));

    }

    /**
     * Mirror of setMenuDayMode with black backgrounds and light text. Every view touched there is
     * touched here too, so both methods must change together when rows are added.
     */
    private void setMenuNightMode() {
        barLayout.setBackgroundColor(mContext.getResources().getColor(R.color.night_bg_color_black));
        webAppTitle.setTextColor(mContext.getResources().getColor(R.color.night_text_color_white_dark_0));
        webAppUrl.setTextColor(mContext.getResources().getColor(R.color.night_text_color_white_dark_0));

        goBack.setBackgroundColor(mContext.getResources().getColor(R.color.night_bg_color_black));
        goForward.setBackgroundColor(mContext.getResources().getColor(R.color.night_bg_color_black));
        goHome.setBackgroundColor(mContext.getResources().getColor(R.color.night_bg_color_black));
        refresh.setBackgroundColor(mContext.getResources().getColor(R.color.night_bg_color_black));
        share.setBackgroundColor(mContext.getResources().getColor(R.color.night_bg_color_black));
        nightMode.setBackgroundColor(mContext.getResources().getColor(R.color.night_bg_color_black));

        goBackText.setTextColor(mContext.getResources().getColor(R.color.night_text_color_white_dark_0));
        goForwardText.setTextColor(mContext.getResources().getColor(R.color.night_text_color_white_dark_0));
        goHomeText.setTextColor(mContext.getResources().getColor(R.color.night_text_color_white_dark_0));
        refreshText.setTextColor(mContext.getResources().getColor(R.color.night_text_color_white_dark_0));
        shareText.setTextColor(mContext.getResources().getColor(R.color.night_text_color_white_dark_0));
        nightModeText.setTextColor(mContext.getResources().getColor(R.color.night_text_color_white_dark_0));


        goBackImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_bottom_nav_bar_night_more_menu_back));
        goForwardImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_bottom_nav_bar_night_more_menu_forward));
        goHomeImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_bottom_nav_bar_night_more_menu_home));
        refreshImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_bottom_nav_bar_night_more_menu_refresh));
        shareImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_bottom_nav_bar_night_more_menu_share));
        nightModeImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_bottom_nav_bar_day_more_menu_day_mode));

    }


    /**
     * The menu key toggles the dialog, hiding it if showing and otherwise showing it; the event is
     * then still passed to Dialog's own handling, as all other keys are.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (isShowing())
                    hide();
                else
                    show();
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Call after show. After a 200 ms delay, each row fades to full opacity and moves to a 12 px
     * offset, staggered from the share row to the night row. For example, share animates 200–344
     * ms after the call, while nightMode starts at 200+240=440 ms and ends at 740 ms.
     */
    public void animateMenu() {
        // Bound to the calling thread's Looper, so this must be called from a thread that has one,
        // such as the UI thread, or the constructor throws.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // translationY sets an absolute offset, so repeated calls leave the rows at 12 px
                // instead of moving them further.
                share.animate().alpha(1).translationY(12).setDuration(144);
                refresh.animate().alpha(1).translationY(12).setDuration(169).setStartDelay(124);
                goHome.animate().alpha(1).translationY(12).setDuration(196).setStartDelay(149);
                goForward.animate().alpha(1).translationY(12).setDuration(225).setStartDelay(176);
                goBack.animate().alpha(1).translationY(12).setDuration(256).setStartDelay(205);
                nightMode.animate().alpha(1).translationY(12).setDuration(300).setStartDelay(240);
            }
        }, 200);
    }
}
