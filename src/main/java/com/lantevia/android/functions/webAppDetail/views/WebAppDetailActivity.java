/*
 * Hosts the web app detail screen. It reads the WebApp from the launching intent, hands it to both
 * a DetailPresentImpl and a WebAppDetailFragment, and wires the fragment's button callbacks to the
 * presenter. The presenter talks back through changeButtonText, which the activity forwards to the
 * fragment.
 */
package com.lantevia.android.functions.webAppDetail.views;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.lantevia.android.bean.WebApp;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.webAppDetail.interactWithPresentInterface.DetailPresent;
import com.lantevia.android.functions.webAppDetail.present.DetailPresentImpl;
import com.lantevia.android.functions.webAppDetail.viewsInterface.DetailActivityView;
import com.lantevia.android.functions.webAppDetail.viewsInterface.DetailFragmentView;

public class WebAppDetailActivity extends BaseActivity implements DetailActivityView {
    /**
     * Intent key for the WebApp; the presenter uses the same literal when it launches the next
     * screens.
     */
    public static final String EXTRAS_WEB_APP = "extras_web_app";
    private static final String WEB_DETAIL_FRAGMENT = "web_detail_fragment";
    private WebApp mWebApp;
    private DetailFragmentView mWebAppDetailFragment;
    private DetailPresent mDetailPresent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first, because the presenter builds its data model with this activity as the
        // Context.
        mDetailPresent = new DetailPresentImpl(this);

        mWebApp = getIntent().getParcelableExtra(EXTRAS_WEB_APP);
        // A missing extra is only logged; the null WebApp is still passed on to the presenter and
        // the fragment.
        if (mWebApp == null) {
            Log.i("aaaaaa", "webappdetail webapp null");
        }
        mDetailPresent.setWebApp(mWebApp);
        mWebAppDetailFragment = new WebAppDetailFragment();
        mWebAppDetailFragment.setWebApp(mWebApp);
        // Each fragment button is forwarded one-to-one to the presenter method with the matching
        // purpose.
        mWebAppDetailFragment.setDetailFragmentListener(new DetailFragmentView.DetailFragmentListener() {
            @Override
            public void addToMine() {
                mDetailPresent.addToMine();
            }

            @Override
            public void openApp() {
                mDetailPresent.openApp();
            }

            @Override
            public void previewApp() {
                mDetailPresent.previewApp();
            }

            @Override
            public void starApp(int starProgress) {
                mDetailPresent.star(starProgress);
            }
        });

        // Replaces the whole content area with the fragment under a tag; the cast requires the
        // fragment to be a platform Fragment.
        getFragmentManager().beginTransaction().replace(android.R.id.content, (Fragment) mWebAppDetailFragment, WEB_DETAIL_FRAGMENT).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the presenter re-check the database so the button reads open once the app is saved.
        mDetailPresent.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses are always consumed and handed to the fragment, so the default back
            // handling never runs here.
            mWebAppDetailFragment.handleBackEvent(keyCode);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void changeButtonText(String text) {
        mWebAppDetailFragment.changeButtonText(text);
    }
}
