/*
 * Builds a search bar from the search_view layout around a support SearchView and exposes its
 * inner parts for callers to style and animate. initSearchView, run by both constructors, inflates
 * the layout and caches references to its containers and to the SearchView's text field, close
 * button and plate. setDefaultSettings then restyles those views from theme attributes and sets
 * the layout and cancel area to zero alpha. animateSearchView brings them to full alpha, which
 * gives a visible fade only after setDefaultSettings has zeroed them. The getters and setters just
 * read or replace the cached references.
 */
package com.lantevia.android.widget.customSearchView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantevia.android.R;
import com.lantevia.android.utils.Utils;

public class CustomSearchView extends LinearLayout {

    private LinearLayout mRootLl;
    private LinearLayout mSearchViewLl;
    private SearchView mSearchView;
    private FrameLayout mSearchViewScrim;
    private LinearLayout mSearchViewCancel;
    private ImageView mSearchCloseIcon;
    private View mCustomSearchViewLayout;
    private View mSearchPlate;
    private EditText mSearchEditText;

    private Context mContext;
    private Activity mActivity;

    public CustomSearchView(Context context) {
        super(context);
        mContext = context;
        initSearchView();
    }

    public CustomSearchView(Context context, Activity activity) {
        super(context);
        mContext = context;
        mActivity = activity;
        initSearchView();
    }

    public void initSearchView() {
        // Inflated with a null parent, so the returned tree is not attached to this LinearLayout.
        // Nothing here adds it; callers reach it through getCustomSearchViewLayout.
        mCustomSearchViewLayout = LayoutInflater.from(mContext).inflate(R.layout.search_view, null);
        mRootLl = (LinearLayout) mCustomSearchViewLayout.findViewById(R.id.linearLayout_search_view);
        mSearchViewLl = (LinearLayout) mCustomSearchViewLayout.findViewById(R.id.search_view_ll);
        mSearchView = (SearchView) mCustomSearchViewLayout.findViewById(R.id.search_view);
        mSearchViewScrim = (FrameLayout) mCustomSearchViewLayout.findViewById(R.id.search_view_scrim);
        mSearchViewCancel = (LinearLayout) mCustomSearchViewLayout.findViewById(R.id.search_view_cancel);
        // These three are looked up inside the SearchView, whose own layout holds the text field,
        // close button and plate.
        mSearchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        mSearchCloseIcon = (ImageView) mSearchView.findViewById(R.id.search_close_btn);
        mSearchPlate = (View) mSearchView.findViewById(R.id.search_plate);
    }

    public void setDefaultSettings() {
        mRootLl.setBackgroundColor(Color.parseColor("#6f000000"));

        // Fixes the SearchView height at 56 dp converted to pixels and stretches it to the full
        // width.
        mSearchView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dpToPx(56, getResources())));

        // setIconified(false) expands the SearchView into its text-entry state instead of showing
        // only the icon, and the submit button is turned off.
        mSearchView.setIconified(false);
        mSearchView.setSubmitButtonEnabled(false);
        mSearchEditText.setTextColor(Utils.getColorByAttr(mContext, R.attr.Lydia_default_text_color_black));
        mSearchEditText.setHintTextColor(Utils.getColorByAttr(mContext, R.attr.Lydia_default_text_color_black_trans_26));
        // setTextSize(16) is in sp, while setPadding takes raw pixels, so the 4 px vertical
        // padding does not scale with screen density.
        mSearchEditText.setTextSize(16);
        mSearchEditText.setPadding(0, 4, 0, 4);
        mSearchEditText.setBackgroundResource(Utils.getDrawableByAttr(mContext, R.attr.Lydia_default_dw_rectangle));

        // Looked up again from the SearchView, which overrides any view handed to setSearchPlate
        // earlier.
        mSearchPlate = (View) mSearchView.findViewById(R.id.search_plate);
        mSearchPlate.setBackgroundColor(Utils.getColorByAttr(mContext, R.attr.Lydia_default_bg_color_white));

        //初始化关闭图标
        mSearchCloseIcon = (ImageView) mSearchView.findViewById(R.id.search_close_btn);
        // The close icon was re-fetched the same way, overriding any earlier setSearchCloseIcon.
        // It is then hidden with GONE and given a centered 36 dp square.
        mSearchCloseIcon.setImageResource(Utils.getDrawableByAttr(mContext, R.attr.Lydia_default_close_icon));
        mSearchCloseIcon.setVisibility(GONE);
        LinearLayout.LayoutParams layoutParams2 = new LayoutParams(Utils.dpToPx(36, getResources()), Utils.dpToPx(36, getResources()));
        layoutParams2.gravity = Gravity.CENTER;
        mSearchCloseIcon.setLayoutParams(layoutParams2);

        // The scrim fills its parent in both directions.
        mSearchViewScrim.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Both start fully transparent so that animateSearchView can fade them in.
        mCustomSearchViewLayout.setAlpha(0);
        mSearchViewCancel.setAlpha(0);
    }

    public void animateSearchView() {
        // The layout fades to full alpha over 300 ms with deceleration. A ViewPropertyAnimator
        // starts on its own, so no start call is needed.
        mCustomSearchViewLayout.animate().alpha(1f).
                        setInterpolator(new DecelerateInterpolator()).setDuration(300);
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread
        // such as the UI thread. After 120 ms the cancel area slides 12 px left and fades in over
        // 300 ms. It finishes near 420 ms, after the layout's fade has ended at 300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchViewCancel.animate().translationX(-12).alpha(1f).
                        setInterpolator(new DecelerateInterpolator()).setDuration(300);
            }
        }, 120);
    }

    public LinearLayout getSearchViewCancel() {
        return mSearchViewCancel;
    }

    /**
     * These setters only swap the cached reference. They do not restyle or re-parent the view, and
     * setDefaultSettings looks the close icon and plate up again from the SearchView anyway.
     */
    public void setSearchCloseIcon(ImageView searchCloseIcon) {
        this.mSearchCloseIcon = searchCloseIcon;
    }

    public ImageView getSearchCloseIcon() {
        return mSearchCloseIcon;
    }

    public View getSearchPlate() {
        return mSearchPlate;
    }

    public void setSearchPlate(View searchPlate) {
        this.mSearchPlate = searchPlate;
    }

    public EditText getSearchEditText() {
        return mSearchEditText;
    }

    public void setSearchEditText(EditText searchEditText) {
        this.mSearchEditText = searchEditText;
    }

    public View getCustomSearchViewLayout() {
        return mCustomSearchViewLayout;
    }

    public void setCustomSearchViewLayout(View mCustomSearchView) {
        this.mCustomSearchViewLayout = mCustomSearchView;
    }

    public LinearLayout getRootLl() {
        return mRootLl;
    }

    public void setRootLl(LinearLayout mRootLl) {
        this.mRootLl = mRootLl;
    }

    public LinearLayout getSearchViewLl() {
        return mSearchViewLl;
    }

    public void setSearchViewLl(LinearLayout mSearchViewLl) {
        this.mSearchViewLl = mSearchViewLl;
    }

    public SearchView getSearchView() {
        return mSearchView;
    }

    public void setSearchView(SearchView mSearchView) {
        this.mSearchView = mSearchView;
    }

    public FrameLayout getSearchViewScrim() {
        return mSearchViewScrim;
    }

    public void setSearchViewScrim(FrameLayout mSearchViewScrim) {
        this.mSearchViewScrim = mSearchViewScrim;
    }
}
