/*
 * Hosts one WebViewFragment in the activity's content view, built from the url, icon url, name, id
 * and author String extras of the launching intent. On a fresh start the extras are parsed into
 * fields and the fragment is added. After recreation, the fields come back from the saved bundle,
 * and the fragment the framework restored is reused or rebuilt. A new intent with a different name
 * replaces the fragment. Back walks the web view's history before sending the user to the home
 * screen, and the menu key opens a bottom-anchored menu dialog bound to the fragment's web view.
 */
package com.lantevia.android.functions.standaloneMode.webViewActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.lantevia.android.R;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.standaloneMode.WebViewFragment;
import com.lantevia.android.utils.BlockedResources;
import com.lantevia.android.utils.InitShareSDK;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomMenuOfStandAloneDialog;

public class BaseWebViewActivity extends BaseActivity {


    /**
     * Keys read by parseArgument; a key missing from the launching intent leaves the matching
     * field null.
     */
    public static final String EXTRAS_WEB_APP_NAME = "extras_web_app_name";
    public static final String EXTRAS_WEB_APP_ID = "extras_web_app_id";
    public static final String EXTRAS_WEB_APP_ICON_URL = "extras_web_app_icon_url";
    public static final String EXTRAS_WEB_APP_URL = "extras_web_app_url";
    public static final String EXTRAS_WEB_APP_AUTHOR = "extras_web_app_author";
    /**
     * These fields mirror the current intent's extras and are written to the saved bundle under
     * shorter keys ("name", "id", "icon_url", "url", "author").
     */
    private String mName;
    private String mId;
    private String mIconUrl;
    private String mUrl;
    private String mAuthor;
    /**
     * Stays null until handleIntent or onRestoreInstanceState assigns it, yet onBackPressed and
     * initDialog dereference it.
     */
    private WebViewFragment webViewFragment = null;

    /**
     * Holds the name from before the latest onNewIntent, which decides whether the fragment is
     * replaced; it is also saved and restored with the other fields.
     */
    private String lastName;
    private CustomMenuOfStandAloneDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(this, getResources().getColor(R.color.black));

        //init Share SDK
        if (savedInstanceState == null){
            // Runs only on first creation, because after recreation the fragment and fields are
            // brought back by onRestoreInstanceState, and adding here would put a second fragment
            // into the content view.
            InitShareSDK.initShareSdk(this);
            handleIntent(getIntent());
        }
        //init blocked resources
        BlockedResources.initBlockedResource(this);


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys written here must match the ones read back in onRestoreInstanceState.
        outState.putString("name",mName);
        outState.putString("lastName",lastName);
        outState.putString("id",mId);
        outState.putString("icon_url",mIconUrl);
        outState.putString("url",mUrl);
        outState.putString("author",mAuthor);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mName = savedInstanceState.getString("name");
        lastName = savedInstanceState.getString("lastName");
        mId = savedInstanceState.getString("id");
        mIconUrl = savedInstanceState.getString("icon_url");
        mUrl = savedInstanceState.getString("url");
        mAuthor = savedInstanceState.getString("author");

        // Takes back the fragment the framework restored, or rebuilds it from the restored fields
        // if there is none, before the super call restores the rest of the state.
        webViewFragment = (WebViewFragment) getFragmentManager().findFragmentById(android.R.id.content);
        if (webViewFragment == null) {
            webViewFragment = WebViewFragment.newInstance(mUrl, mIconUrl, mName, mId, mAuthor);
            getFragmentManager().beginTransaction().add(android.R.id.content, webViewFragment).commit();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void handleIntent(Intent intent){
        parseArgument(intent);
        webViewFragment = WebViewFragment.newInstance(mUrl, mIconUrl, mName, mId, mAuthor);
        getFragmentManager().beginTransaction().add(android.R.id.content, webViewFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // With no web history left, the home screen is launched as a new task and this activity
        // finishes; the end-run call is guarded by the same non-empty name check that starts a run
        // in parseArgument.
        if (webViewFragment.canGoBack()){
            webViewFragment.goBack();
        }else{
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.HOME");
            startActivity(intent);
            finish();

            if (mName != null && !mName.equals("")){
                MixPanelStatic.End_Run_App();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Reacts on key up, and the event still goes to the super implementation afterwards.
            case KeyEvent.KEYCODE_MENU:
                initDialog();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the following getIntent return the new one rather than
        // the original launch intent.
        setIntent(intent);
        Intent webViewIntent = getIntent();

        // Keeps the previous name before parseArgument overwrites mName.
        lastName = mName;

        // Ends the current run unconditionally; parseArgument below starts a new one if the new
        // name is non-empty.
        MixPanelStatic.End_Run_App();

        parseArgument(webViewIntent);
        // Only a changed name rebuilds the page: "A" followed by "A" just resets the fields and
        // title, while "A" followed by "B" swaps in a new fragment, using replace so a single
        // fragment stays in the content view.
        if (!mName.equals(lastName)){
            webViewFragment = WebViewFragment.newInstance(mUrl,mIconUrl,mName,mId,mAuthor);
            getFragmentManager().beginTransaction().replace(android.R.id.content,webViewFragment).commit();
        }
    }

    /**
     * Copies the url, icon, id, name and author extras into fields and sets the title. A run is started
     * only for a non-empty name.
     */
    private void parseArgument(Intent intent) {
        mUrl = intent.getStringExtra(EXTRAS_WEB_APP_URL);
        mIconUrl = intent.getStringExtra(EXTRAS_WEB_APP_ICON_URL);
        mId = intent.getStringExtra(EXTRAS_WEB_APP_ID);
        mName = intent.getStringExtra(EXTRAS_WEB_APP_NAME);
        mAuthor = intent.getStringExtra(EXTRAS_WEB_APP_AUTHOR);
        setTitle(mName);

        if (mName != null && !mName.equals("")){
            MixPanelStatic.Start_Run_App(mName,"0");
        }
    }

    /**
     * Does nothing while the fragment has no web view. Otherwise the dialog gets zero offsets,
     * full opacity, the display's width and bottom gravity, so it spans the screen's bottom edge;
     * it is shown before animateMenu is called.
     */
    private void initDialog(){
        if (webViewFragment.getWebView() != null){
            dialog = new CustomMenuOfStandAloneDialog(this,webViewFragment.getWebView());

            Window win = dialog.getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            params.x = 0;
            params.y = 0;
            params.alpha = 1.0f; // 设置本身透明度
            params.width = getWindowManager().getDefaultDisplay().getWidth();
            params.gravity = Gravity.BOTTOM; //这行设置了Dialog在底部
            win.setAttributes(params);

            dialog.setCanceledOnTouchOutside(true);

            dialog.show();
            dialog.animateMenu();
        }
    }
}
