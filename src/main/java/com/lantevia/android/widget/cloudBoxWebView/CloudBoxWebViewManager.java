/*
 * Pools web views keyed by app id and page index, recycling them when heap headroom is low.
 * mNavigatorHistoryStack records visit order, oldest first. mWebViewMap holds live views, and
 * mBundleMap holds saved state for pages whose view was taken away. getWebView returns an
 * existing, new or recycled view, and restores saved state for a page seen before. The clear
 * methods destroy views and drop state and stack entries for a whole app or a branch of it.
 */
package com.lantevia.android.widget.cloudBoxWebView;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevia.android.JsCode.JavaScriptInterface;
import com.lantevia.android.R;
import com.lantevia.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CloudBoxWebViewManager {

    /**
     * TagIdentify does not override equals or hashCode, so a HashMap lookup with a new instance
     * would miss. Every lookup here therefore scans the keys with equalTo.
     */
    private class TagIdentify {
        private String mAppId;
        private int mIndexInApp;

        public TagIdentify(String id, int index) {
            this.mAppId = id;
            this.mIndexInApp = index;
        }

        public boolean equalTo(String targetId, int targetIndex) {
            return mAppId.equals(targetId) && mIndexInApp == targetIndex;
        }

        public String getAppId() {
            return mAppId;
        }

        public int getIndexInApp() {
            return mIndexInApp;
        }
    }

    private class WebViewBundle {

        private Bundle mContent;

        public WebViewBundle(Bundle content) {
            this.mContent = content;
        }

        public Bundle getContentBundle() {
            return mContent;
        }

        public void onDestroy() {
            if(mContent != null){
                mContent.clear();
            }
        }
    }

    /**
     * Index 0 is the least recently pushed page and the end is the most recent. Entries stay
     * unique because pushToStack moves an existing match to the end.
     */
    private List<TagIdentify> mNavigatorHistoryStack;
    private HashMap<TagIdentify, CloudBoxWebView> mWebViewMap;
    private HashMap<TagIdentify, WebViewBundle> mBundleMap;
    private Activity mActivity;

    private static CloudBoxWebViewManager mInstance;

    private CloudBoxWebViewManager(Activity activity) {
        initOptions(activity);
    }

    private Handler mHandler = new Handler();

    /**
     * Lazy singleton with no synchronisation. Later calls only replace mActivity, so pooled views,
     * saved state and the stack persist across Activities.
     */
    public static CloudBoxWebViewManager getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new CloudBoxWebViewManager(activity);
        } else {
            mInstance.mActivity = activity;
        }
        return mInstance;
    }

    private void initOptions(Activity activity) {
        mActivity = activity;
        mNavigatorHistoryStack = new ArrayList<TagIdentify>();
        mWebViewMap = new HashMap<TagIdentify, CloudBoxWebView>();
        mBundleMap = new HashMap<TagIdentify, WebViewBundle>();
    }

    /**
     * Checks the visit stack, not the view map, so it is also true for a page whose view was
     * recycled and whose state sits in mBundleMap. It scans every entry without stopping early.
     */
    public boolean isExist(String appId, int indexInApp) {
        boolean isExist = false;
        for (int i = 0; i < mNavigatorHistoryStack.size(); i++) {
            TagIdentify temp = mNavigatorHistoryStack.get(i);
            if (temp.equalTo(appId, indexInApp)) {
                isExist = true;
            }
        }
        return isExist;
    }

    /**
     * Destroys each live view of the app and drops its stack entry, then clears and drops each
     * saved state of the app. Both removals go through the iterator so the key sets can shrink
     * during the walk.
     */
    public void clearOpenedApp(String appId) {
        Set<TagIdentify> tagIdentifies = mWebViewMap.keySet();
        Iterator<TagIdentify> iterator = tagIdentifies.iterator();
        while (iterator.hasNext()) {
            TagIdentify tagIdentify = iterator.next();
            if (tagIdentify.getAppId().equals(appId)) {
                removeFromStack(tagIdentify.getAppId(), tagIdentify.getIndexInApp());
                mWebViewMap.get(tagIdentify).onDestroy();
                iterator.remove();
            }
        }

        Set<TagIdentify> tagIdentifies1 = mBundleMap.keySet();
        Iterator<TagIdentify> iterator1 = tagIdentifies1.iterator();
        while (iterator1.hasNext()) {
            TagIdentify tagIdentify = iterator1.next();
            if (tagIdentify.getAppId().equals(appId)) {
                removeFromStack(tagIdentify.getAppId(), tagIdentify.getIndexInApp());
                mBundleMap.get(tagIdentify).onDestroy();
                iterator1.remove();
            }
        }
    }

    /**
     * Same as clearOpenedApp but only for pages of the app with an index at or above index. E.g.
     * with pages 0, 1 and 2 and index 1, pages 1 and 2 go and page 0 stays.
     */
    public void clearAppHistoryBranch(String appId, int index) {
        Set<TagIdentify> tagIdentifies = mWebViewMap.keySet();
        Iterator<TagIdentify> iterator = tagIdentifies.iterator();
        while (iterator.hasNext()) {
            TagIdentify tagIdentify = iterator.next();
            if (tagIdentify.getAppId().equals(appId)) {
                if (tagIdentify.getIndexInApp() >= index) {
                    removeFromStack(tagIdentify.getAppId(), tagIdentify.getIndexInApp());
                    mWebViewMap.get(tagIdentify).onDestroy();
                    iterator.remove();
                }
            }
        }

        Set<TagIdentify> tagIdentifies1 = mBundleMap.keySet();
        Iterator<TagIdentify> iterator1 = tagIdentifies1.iterator();
        while (iterator1.hasNext()) {
            TagIdentify tagIdentify = iterator1.next();
            if (tagIdentify.getAppId().equals(appId)) {
                if (tagIdentify.getIndexInApp() >= index) {
                    removeFromStack(tagIdentify.getAppId(), tagIdentify.getIndexInApp());
                    mBundleMap.get(tagIdentify).onDestroy();
                    iterator1.remove();
                }
            }
        }
    }

    /**
     * Marks a page as most recent: an existing entry is removed and re-added at the end, otherwise
     * a new entry is appended. E.g. [A0, A1, B0] followed by pushToStack(A0) gives [A1, B0, A0].
     */
    public void pushToStack(String appId, int indexInApp) {
        boolean isFind = false;
        for (int i = 0; i < mNavigatorHistoryStack.size(); i++) {
            TagIdentify temp = mNavigatorHistoryStack.get(i);
            if (temp.equalTo(appId, indexInApp)) {
                isFind = true;
                mNavigatorHistoryStack.remove(temp);
                mNavigatorHistoryStack.add(temp);
                break;
            }
        }
        if (!isFind) {
            TagIdentify tagIdentify = new TagIdentify(appId, indexInApp);
            mNavigatorHistoryStack.add(tagIdentify);
        }
    }

    private void removeFromStack(String appId, int indexInApp) {
        for (int i = 0; i < mNavigatorHistoryStack.size(); i++) {
            TagIdentify temp = mNavigatorHistoryStack.get(i);
            if (temp.equalTo(appId, indexInApp)) {
                mNavigatorHistoryStack.remove(temp);
                break;
            }
        }
    }

    /**
     * Tag values that getWebView writes onto the returned view: NORMAL for an existing live view,
     * NEW for a newly built one, REUSED for one taken from another page.
     */
    public static int WEB_VIEW_STATE_NORMAL = 0;
    public static int WEB_VIEW_STATE_NEW = 1;
    public static final int WEB_VIEW_STATE_REUSED = 2;


    /**
     * Returns the page's live view if it has one. Otherwise it builds a view when
     * canLoadNewWebView allows, or takes the view of the oldest stacked page that still holds one.
     * This method never pushes the page onto the stack.
     */
    public CloudBoxWebView getWebView(String appId, int indexInApp) {
        CloudBoxWebView cloudBoxWebView = getWebViewByIdentify(new TagIdentify(appId, indexInApp));
        if (cloudBoxWebView == null) {
            // When memory is short and no stacked page holds a view, reusable is null and a new
            // view is built anyway.
            CloudBoxWebView reusable = canLoadNewWebView() ? null : getWebViewForReuse(0);
            if (reusable == null) {
                cloudBoxWebView = CloudBoxWebViewFactory.getInstance(mActivity, CloudBoxWebViewFactory.DEFAULT_WEB_VIEW);
                LinearLayout leftSideShadow = new LinearLayout(mActivity);
                leftSideShadow.setBackground(mActivity.getResources().getDrawable(R.drawable.webview_side_shadow));
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(Utils.dpToPx(30, mActivity.getResources()), ViewGroup.LayoutParams.MATCH_PARENT);
                leftSideShadow.setLayoutParams(lp);
                cloudBoxWebView.addView(leftSideShadow);
                // Shifted left by its own 30dp width, so the shadow sits just left of the view's
                // left edge.
                leftSideShadow.setX(-Utils.dpToPx(30, mActivity.getResources()));
                mWebViewMap.put(new TagIdentify(appId, indexInApp), cloudBoxWebView);
                ((View)cloudBoxWebView).setTag(WEB_VIEW_STATE_NEW);
            } else {
                cloudBoxWebView = reusable;
                mWebViewMap.put(new TagIdentify(appId, indexInApp), cloudBoxWebView);
                ((View)cloudBoxWebView).setTag(WEB_VIEW_STATE_REUSED);
            }
            // True when the page was visited before, so its content has to come back from
            // mBundleMap.
            if(isExist(appId, indexInApp)) {
                WebViewBundle webViewBundle = getWebViewBundleByIdentify(new TagIdentify(appId, indexInApp));
                Log.i("aaaaaa", "reuse reuse");
                ((View) cloudBoxWebView).setX(0);
                cloudBoxWebView.restoreWebViewState(webViewBundle.getContentBundle());
                // Opaque white overlay covering the whole view while the restored page redraws;
                // mHandler removes it after 1500 ms.
                final TextView maskText = new TextView(mActivity);
                maskText.setBackgroundColor(0xFFFFFFFF);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                maskText.setLayoutParams(lp);
                cloudBoxWebView.addView(maskText);
                final CloudBoxWebView finalCloudBoxWebView = cloudBoxWebView;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup)finalCloudBoxWebView).removeView(maskText);
                    }
                }, 1500);
                // Saved state is single-use; the page now has a live view in mWebViewMap again.
                removeBundleMapItem(new TagIdentify(appId, indexInApp));
            }
        } else {
            ((View)cloudBoxWebView).setTag(WEB_VIEW_STATE_NORMAL);
        }
        return cloudBoxWebView;
    }

    /**
     * Walks the stack from index upward, oldest first. It takes the first page that has a live
     * view, saves that page's state into mBundleMap and removes it from mWebViewMap. The stack
     * entry stays, so isExist still finds that page. E.g. with [A0, A1] where A0 is already
     * recycled, index 0 finds no view and recursion takes A1's view. Past the end it returns null.
     */
    private CloudBoxWebView getWebViewForReuse(int index) {
        CloudBoxWebView cloudBoxWebView = null;
        if (index < mNavigatorHistoryStack.size()) {
            TagIdentify tagIdentify = mNavigatorHistoryStack.get(index);
            cloudBoxWebView = getWebViewByIdentify(tagIdentify);

            if (cloudBoxWebView == null) {
                cloudBoxWebView = getWebViewForReuse(index + 1);
            } else {
                Bundle bundle = new Bundle();
                cloudBoxWebView.saveWebViewState(bundle);
                WebViewBundle webViewBundle = new WebViewBundle(bundle);
                mBundleMap.put(tagIdentify, webViewBundle);
                removeWebViewMapItem(tagIdentify);
            }
        }
        return cloudBoxWebView;
    }

    /**
     * Returns null when no key matches.
     */
    private CloudBoxWebView getWebViewByIdentify(TagIdentify target) {
        CloudBoxWebView cloudBoxWebView = null;
        Set<TagIdentify> tagIdentifies = mWebViewMap.keySet();
        Iterator<TagIdentify> iterator = tagIdentifies.iterator();
        while (iterator.hasNext()) {
            TagIdentify tagIdentifyTmp = iterator.next();
            if (tagIdentifyTmp.equalTo(target.getAppId(), target.getIndexInApp())) {
                cloudBoxWebView = mWebViewMap.get(tagIdentifyTmp);
            }
        }
        return cloudBoxWebView;
    }

    private WebViewBundle getWebViewBundleByIdentify(TagIdentify target) {
        WebViewBundle webViewBundle = null;
        Set<TagIdentify> tagIdentifies = mBundleMap.keySet();
        Iterator<TagIdentify> iterator = tagIdentifies.iterator();
        while (iterator.hasNext()) {
            TagIdentify tagIdentifyTmp = iterator.next();
            if (tagIdentifyTmp.equalTo(target.getAppId(), target.getIndexInApp())) {
                webViewBundle = mBundleMap.get(tagIdentifyTmp);
            }
        }
        return webViewBundle;
    }

    private void removeWebViewMapItem(TagIdentify target) {
        Set<TagIdentify> tagIdentifies = mWebViewMap.keySet();
        Iterator<TagIdentify> iterator = tagIdentifies.iterator();
        while (iterator.hasNext()) {
            TagIdentify tagIdentifyTmp = iterator.next();
            if (tagIdentifyTmp.equalTo(target.getAppId(), target.getIndexInApp())) {
                iterator.remove();
                break;
            }
        }
    }

    private void removeBundleMapItem(TagIdentify target) {
        Set<TagIdentify> tagIdentifies = mBundleMap.keySet();
        Iterator<TagIdentify> iterator = tagIdentifies.iterator();
        while (iterator.hasNext()) {
            TagIdentify tagIdentifyTmp = iterator.next();
            if (tagIdentifyTmp.equalTo(target.getAppId(), target.getIndexInApp())) {
                iterator.remove();
            }
        }
    }

    /**
     * Headroom test in megabytes: maxMemory minus the currently allocated heap must be at least
     * 20. E.g. a 256 MB maximum with 240 MB allocated gives 16, so no new view is built.
     */
    private boolean canLoadNewWebView() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
        int totalMemory = (int) Runtime.getRuntime().totalMemory() / 1024 / 1024;
        return (maxMemory - totalMemory >= 20);
    }

    /**
     * Runs the open or remove night-mode script from JavaScriptInterface in every live view. Pages
     * held only as saved state in mBundleMap are not touched, and the null callback discards each
     * result.
     */
    public void setWebViewNightMode(boolean isNight) {
        Log.i("aaaaaa", "setWebView NightMode mWebView Map size:"+mWebViewMap.size()+" boolean:"+isNight);
        Set<TagIdentify> tagIdentifies = mWebViewMap.keySet();
        Iterator<TagIdentify> iterator = tagIdentifies.iterator();
        while (iterator.hasNext()) {
            Log.i("aaaaaa", "has next");
            TagIdentify tagIdentifyTmp = iterator.next();
            CloudBoxWebView cloudBoxWebView = mWebViewMap.get(tagIdentifyTmp);
            Log.i("aaaaaa", "cluoudboxwebview current url:"+cloudBoxWebView.getUrl());
            if (isNight) {
                cloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfOpenNightMode, null);
            } else {
                cloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfRemoveNightMode, null);
            }
        }

    }
}
