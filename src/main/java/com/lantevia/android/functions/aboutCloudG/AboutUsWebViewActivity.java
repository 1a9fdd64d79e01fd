/*
 * Shows a web page whose address arrives in the "url" intent extra, inside a CloudBoxWebView from
 * CloudBoxWebViewFactory that fills the content frame. A NumberProgressBar is added on top of the
 * web view and driven by the web view's listener callbacks. Back presses walk the web history
 * before closing the activity, and onDestroy passes the teardown on to the web view.
 */
package com.lantevia.android.functions.aboutCloudG;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lantevia.android.R;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebViewFactory;
import com.lantevia.android.widget.cloudBoxWebView.WebViewListenerAdapter;

public class AboutUsWebViewActivity extends BaseActivity {

    private String url;

    NumberProgressBar mProgressBar;


    /**
     * Created in onCreate and used by every other method, which treat it as possibly null.
     */
    CloudBoxWebView mCloudBoxWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_web_view);

        FrameLayout container = (FrameLayout) findViewById(R.id.content_frame_about_us);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mCloudBoxWebView = CloudBoxWebViewFactory.getInstance(this, CloudBoxWebViewFactory.DEFAULT_WEB_VIEW);
        // The cast lets the factory's result be added as a child view; the web view fills the
        // frame through lp.
        container.addView((View) mCloudBoxWebView, lp);
        Intent intent = getIntent();
        // Null when the caller sent no "url" extra; it is passed on to loadUrl unchanged.
        url = intent.getStringExtra("url");

        // The listener is installed before loadUrl so that the first page's start and progress
        // events already reach the progress bar.
        initCloudBoxWebView();
        mCloudBoxWebView.loadUrl(url);

    }

    private void initCloudBoxWebView() {
        mProgressBar = (NumberProgressBar) LayoutInflater.from(this).inflate(R.layout.number_progress_bar, null);
        // Wrap-content size with TOP gravity pins the bar to the top edge of the web view it is
        // added to.
        mProgressBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mCloudBoxWebView.addView(mProgressBar);
        mCloudBoxWebView.setWebViewListener(new WebViewListenerAdapter() {
            @Override
            public boolean shouldOverrideUrl(CloudBoxWebView cloudBoxWebView, String s) {
                // Gives the same answer for every address, whatever s holds.
                return false;
            }

            @Override
            public void onPageStart(String url) {
                super.onPageStart(url);

                // Resets and reshows the bar for each new page, since onLoadFinished hides it
                // after the previous one.
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFinished(CloudBoxWebView cloudBoxWebView, String url, MineApp mineApp, boolean isFirstLoad) {
                super.onLoadFinished(cloudBoxWebView, url, mineApp, isFirstLoad);
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onProgressChanged(CloudBoxWebView cloudBoxWebView, int progressInPercent) {
                super.onProgressChanged(cloudBoxWebView, progressInPercent);
                // The percentage is passed straight through, so the bar tracks the web view's own
                // progress.
                mProgressBar.setProgress(progressInPercent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the web view is null nothing happens and the back press is consumed; any exception
        // is logged at info level and the activity stays open.
        try {
            if (mCloudBoxWebView != null) {
                if (mCloudBoxWebView.canGoBack()) {
                    mCloudBoxWebView.goBack();
                } else {
                    finish();
                }
            }
        }catch (Exception ex){
            LogUtil.i(ex+"");
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the activity's own onDestroy runs.
        if(mCloudBoxWebView!=null){
            mCloudBoxWebView.onDestroy();
        }
        super.onDestroy();
    }
}
