/*
 * Previews a web app in a CloudBoxWebView and lets the user add it to the saved apps or open it in
 * MainActivity. onCreate reads the WebApp from the intent and binds the views. It adds a 48dp text
 * button to the toolbar, labelled add or open depending on whether DBService already holds the
 * app's id, then builds the web view with a progress bar and loads the app's URL. The button's
 * text doubles as its state: tapping it while it reads add inserts the app and switches the text
 * to open; any other text launches MainActivity with the app and finishes. Back walks the web
 * view's history before leaving, and onDestroy releases the web view.
 */
package com.lantevia.android.functions.preview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.R;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebViewFactory;
import com.lantevia.android.widget.cloudBoxWebView.WebViewListenerAdapter;

public class PreviewActivity extends BaseActivity {
    /**
     * Key for the incoming WebApp parcelable; the same key carries the MineApp sent on to
     * MainActivity.
     */
    public static final String EXTRAS_WEB_APP = "extras_web_app";
    @InjectView(R.id.simple_toolbar_back_ll)LinearLayout back_button_ll;
    @InjectView(R.id.simple_toolbar_title_tv)TextView title_tv;
    @InjectView(R.id.simple_toolbar_container_rl)RelativeLayout toolbar_container;
    @InjectView(R.id.content_frame)FrameLayout mContainer;
    private CloudBoxWebView mCloudBoxWebView;
    private WebApp mWebApp;
    /**
     * Initialised when the activity is constructed, using the application as context, so it is
     * ready before onCreate runs.
     */
    private DBService mDBService = DBService.getInstance(LanteViaApplication.getApplication());
    /**
     * Inflated in initCloudBoxWebView and updated from the web view listener callbacks.
     */
    NumberProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything reads mWebApp; if the extra is missing, mWebApp is null and the
        // later calls on it throw.
        parseArgument(getIntent());
        setContentView(R.layout.activity_preview);
        // Binds the toolbar and container fields from the content view, so it has to follow
        // setContentView.
        ButterKnife.inject(this);
        final TextView add_button_tv = new TextView(this);
        add_button_tv.setGravity(Gravity.CENTER);
        add_button_tv.setText(Utils.getStringById(R.string.add));
        // Width and height are both 48dp, converted to pixels for the current screen density.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dpToPx(48.0F, getResources()), Utils.dpToPx(48.0F, getResources()));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        add_button_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_selector));
        add_button_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is compared with the localized add string, so whatever text the button
                // shows decides which branch runs.
                if(add_button_tv.getText().equals(Utils.getStringById(R.string.add))){
                    MixPanelStatic.Add_WebApp("try",mWebApp.getName());
                    MineApp mineApp = mWebApp.toMineApp();
                    mDBService.setNoOrderByAppOrderBy(mineApp);
                    mDBService.insertApp(mineApp);
                    Toast.makeText(PreviewActivity.this,Utils.getStringById(R.string.add_successfully),Toast.LENGTH_SHORT).show();
                    // Changing the label makes the next tap take the open branch instead of
                    // inserting the app again.
                    add_button_tv.setText(Utils.getStringById(R.string.open));
                }else{
                    Intent intent = new Intent();
                    intent.putExtra(EXTRAS_WEB_APP, mWebApp.toMineApp());
                    intent.setClass(PreviewActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // The starting label comes from the database: an id that is already saved starts on open
        // and marks mWebApp as added.
        if(mDBService.isSaved(mWebApp.get_id())){
            mWebApp.setAdded(true);
            add_button_tv.setText(Utils.getStringById(R.string.open));
        }else
            add_button_tv.setText(Utils.getStringById(R.string.add));

        toolbar_container.addView(add_button_tv,lp);
        add_button_tv.setGravity(Gravity.CENTER);
        add_button_tv.setTextColor(Color.parseColor("#ffffff"));
        back_button_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // mCloudBoxWebView must exist before initCloudBoxWebView, which adds the progress bar to
        // it and registers the listener.
        mCloudBoxWebView = CloudBoxWebViewFactory.getInstance(this, CloudBoxWebViewFactory.DEFAULT_WEB_VIEW);
        mCloudBoxWebView.setMineApp(mWebApp.toMineApp());
        initCloudBoxWebView();
        mContainer.addView((View)mCloudBoxWebView);
        mCloudBoxWebView.loadUrl(mWebApp.getUrl());
        title_tv.setText(mWebApp.getName());
    }

    private void initCloudBoxWebView(){
        mProgressBar = (NumberProgressBar)LayoutInflater.from(this).inflate(R.layout.number_progress_bar,null);
        // Wraps its content and sits at the top of the web view's frame.
        mProgressBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mCloudBoxWebView.addView(mProgressBar);
        mCloudBoxWebView.setWebViewListener(new WebViewListenerAdapter(){
            @Override
            public boolean shouldOverrideUrl(CloudBoxWebView cloudBoxWebView, String url) {
                return false;
            }
            @Override
            public void onPageStart(String url) {
                super.onPageStart(url);
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.VISIBLE);
            }
            @Override
            public void onLoadFinished(CloudBoxWebView cloudBoxWebView, String url, MineApp mineApp, boolean isFirstLoad) {
                super.onLoadFinished(cloudBoxWebView,url,mineApp,isFirstLoad);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onProgressChanged(CloudBoxWebView cloudBoxWebView, int progressInPercent) {
                super.onProgressChanged(cloudBoxWebView, progressInPercent);
                mProgressBar.setProgress(progressInPercent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // If mCloudBoxWebView is null, back does nothing. Any exception is logged through LogUtil
        // and swallowed, so the activity stays open.
        try{
            if(mCloudBoxWebView !=null){
                if (mCloudBoxWebView.canGoBack()) {
                    mCloudBoxWebView.goBack();
                } else {
                    exitActivity();
                }
            }
        }catch (Exception e){
            LogUtil.i(""+e);
        }
    }

    private void exitActivity() {
        finish();
        // Runs right after finish, so the closing activity leaves with the in_from_left and
        // out_to_right animations.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void parseArgument(Intent intent) {
        mWebApp =  intent.getParcelableExtra(EXTRAS_WEB_APP);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("aaaaaa","on destroy preview");
        // The null check covers an onCreate that failed before the web view was built.
        if(mCloudBoxWebView != null){
            mCloudBoxWebView.onDestroy();
        }
    }
}
