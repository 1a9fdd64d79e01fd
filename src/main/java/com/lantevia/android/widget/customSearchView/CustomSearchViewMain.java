/*
 * Drives a search bar that switches between an idle state and a search state, and reports each
 * step through OnSearchViewListener. initView inflates custom_main_search_view and wires the text
 * input. The IME search action submits and ends search, typing shows or hides the delete button
 * and remembers the last non-empty text, and the delete button clears it. startSearch and
 * endSearch flip isSearchMode and run a 130 ms animator from createContainerAnimator. That
 * animator resizes the parent's layout params, shifts the transition container and fades a white
 * background. The remembered text survives endSearch and is put back when the next startSearch
 * animation ends.
 */
package com.lantevia.android.widget.customSearchView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customEditText.CustomEditText;

public class CustomSearchViewMain extends RelativeLayout {

    /**
     * Holds this view so anonymous listeners and animator callbacks can reach it.
     */
    private CustomSearchViewMain mSelf;
    private Context mContext;
    private boolean isFocused = false;
    private boolean isSearchMode = false;

    private RelativeLayout search_delete_text_btn;
    private ImageView search_mag_icon_image_view;
    private LinearLayout search_transition_container;
    private CustomEditText search_text_input;
    private RelativeLayout search_map_icon;
    private OnSearchViewListener mSearchViewListener;

    /**
     * Last non-empty text typed. Emptying the field does not overwrite it, so only a submit with a
     * listener set and the delete button reset it.
     */
    private String mLastInput = "";
    private String mLastAutoClipBoardPastText = "";
    private boolean shouldAutoPast = true;

    public CustomSearchViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.setGravity(Gravity.CENTER_VERTICAL);
        mSelf = this;
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.custom_main_search_view, this, true);

        search_text_input = (CustomEditText) findViewById(R.id.search_text_input);
        search_map_icon = (RelativeLayout) findViewById(R.id.search_mag_icon);
        search_mag_icon_image_view = (ImageView) findViewById(R.id.search_mag_icon_image_view);
        search_transition_container = (LinearLayout) findViewById(R.id.search_view_transition_container);
        search_delete_text_btn = (RelativeLayout) findViewById(R.id.search_delete_text_button);

        // The keyboard shows a search action, handled by the editor action listener below. The
        // field starts unfocusable; endSearch sets that again, and this class never makes it
        // focusable.
        search_text_input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search_text_input.setFocusable(false);

        search_text_input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isFocused = hasFocus;
                if (mSearchViewListener != null) {
                    mSearchViewListener.onFocusChanged(hasFocus);
                }
            }
        });

        search_text_input.setOnKeyPreImeListener(new CustomEditText.OnKeyPreImeListener() {
            @Override
            public void onKeyPreIme(int keyCode, KeyEvent event) {
            }
        });

        search_text_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed: returning true stops default handling,
                // and any other action returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mSearchViewListener != null) {
                        // The query is read before the field is cleared. The text and mLastInput
                        // are reset only when a listener exists, but endSearch still clears the
                        // text when search mode is on.
                        mSearchViewListener.onQueryTextSubmit(search_text_input.getText().toString());
                        search_text_input.setText("");
                        mLastInput = "";
                    }
                    endSearch();
                    return true;
                }
                return false;
            }
        });

        search_text_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the delete button's space, so the input does
                // not shift. Empty text leaves mLastInput unchanged, which is why endSearch's
                // setText("") does not lose it.
                if (s.length() > 0) {
                    search_delete_text_btn.setVisibility(VISIBLE);
                    mLastInput = search_text_input.getText().toString();
                }
                else {
                    search_delete_text_btn.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        search_delete_text_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text also hides this button through onTextChanged. mLastInput is
                // reset separately because empty text never touches it.
                search_text_input.setText("");
                mLastInput = "";

                shouldAutoPast = false;
            }
        });

        //关闭子View的clip
        setClipChildren(false);
    }

    public void startSearch() {
        // Guarded by isSearchMode, so repeat calls do nothing while already searching. The
        // listener's startSearch runs before the flag is set, so getIsSearchMode still returns
        // false inside that callback.
        if (!isSearchMode) {

            if (mSearchViewListener != null) {
                mSearchViewListener.startSearch();
            }

            isSearchMode = true;
            search_text_input.setTextColor(Utils.getColorByAttr(mContext, R.attr.Lydia_default_text_color_black_trans_b3));
            search_text_input.setHintTextColor(Utils.getColorByAttr(mContext, R.attr.Lydia_default_text_color_black_trans_26));

            // Expands toward weight 7.5, a 56 dp height and zero left margin, with the container
            // shifted 20 dp left. The white background fades in from alpha 0 to 255.
            ValueAnimator valueAnimator = createContainerAnimator(
                    0, 7.5f, Utils.dpToPx(56, getResources()), Utils.dpToPx(-20, getResources()), 0, 255);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Puts back the text remembered from the last session once the expansion
                    // finishes, with the cursor at its end. For example, "cafe" gives
                    // setSelection(4).
                    if (mLastInput.length() > 0) {
                        search_text_input.setText(mLastInput);
                        search_text_input.setSelection(mLastInput.length());
                    }

                    // The magnifier image is hidden only after the expansion ends.
                    search_mag_icon_image_view.setVisibility(INVISIBLE);

                    if (mSearchViewListener != null) {
                        mSearchViewListener.startSearchAnimateEnd();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (mSearchViewListener != null) {
                        mSearchViewListener.startSearchAnimateStart();
                    }
                }
            });

            valueAnimator.start();
        }
    }

    public void endSearch() {
        // Only acts in search mode. The listener's endSearch runs before the text is cleared, so
        // it can still read getQueryText. The clear sends empty text through onTextChanged, which
        // hides the delete button but keeps mLastInput.
        if (isSearchMode) {
            search_text_input.setFocusable(false);

            if (mSearchViewListener != null) {
                mSearchViewListener.endSearch();
            }
            search_text_input.setText("");
            isSearchMode = false;

            // Shrinks back to weight 5.5, a 36 dp height and a 16 dp left margin. The container
            // returns to translation 0 and the background fades from 255 to 0.
            ValueAnimator valueAnimator = createContainerAnimator(
                    Utils.dpToPx(16, getResources()), 5.5f, Utils.dpToPx(36, getResources()),
                    0, 255, 0);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Each animator frame had set a fresh background color, so once the fade ends
                    // the background is removed altogether. The hint goes back to white and the
                    // icon to the search drawable.
                    mSelf.setBackgroundDrawable(null);
                    search_text_input.setHintTextColor(Color.parseColor("#ffffff"));
                    search_mag_icon_image_view.setImageDrawable(getResources().getDrawable(R.drawable.search));

                    if (mSearchViewListener != null) {
                        mSearchViewListener.endSearchAnimateEnd();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    search_mag_icon_image_view.setVisibility(VISIBLE);

                    if (mSearchViewListener != null) {
                        mSearchViewListener.endSearchAnimateStart();
                    }
                }
            });
            // The animator runs asynchronously, so the icon container is shown and focus is
            // cleared right away, before the shrink ends.
            valueAnimator.start();
            search_map_icon.setVisibility(VISIBLE);

            search_text_input.clearFocus();
        }
    }

    //动画父布局的weight、高度、左边距, 以及transition_container的位移和背景透明度
    private ValueAnimator createContainerAnimator(
            final int desMarginLeft, float desWeight, final int desHeight, int desTransitionX, int startAlpha, final int desAlpha) {

        // The casts require this view's parent to be a RelativeLayout sitting inside a
        // LinearLayout; any other parent throws ClassCastException. Start values are the parent's
        // current weight, height and left margin and the container's current translation.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((RelativeLayout) mSelf.getParent()).getLayoutParams();
        PropertyValuesHolder pvhWeight = PropertyValuesHolder.ofFloat("weight", lp.weight, desWeight);
        PropertyValuesHolder pvhHeight = PropertyValuesHolder.ofInt("height", lp.height, desHeight);
        PropertyValuesHolder pvhMarginLeft = PropertyValuesHolder.ofInt("marginLeft", lp.leftMargin, desMarginLeft);
        PropertyValuesHolder pvhTransitionX = PropertyValuesHolder.ofFloat("transitionX", search_transition_container.getTranslationX(), desTransitionX);
        // Only alpha takes the caller's start value instead of the current state.
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofInt("alpha", startAlpha, desAlpha);
        // A plain ValueAnimator, so the property names are only keys for getAnimatedValue in the
        // listener below, not setters on any object.
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(pvhHeight, pvhWeight, pvhMarginLeft, pvhTransitionX, pvhAlpha);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1.1f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float weight = (float) animation.getAnimatedValue("weight");
                int height = (int) animation.getAnimatedValue("height");
                int marginLeft = (int) animation.getAnimatedValue("marginLeft");
                float transitionX = (float) animation.getAnimatedValue("transitionX");
                int alpha = (int) animation.getAnimatedValue("alpha");
                search_transition_container.setTranslationX(transitionX);
                // Each frame writes the parent's params in place, then requests layout on the
                // parent so the new weight, height and margin take effect.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((RelativeLayout) mSelf.getParent()).getLayoutParams();
                lp.weight = weight;
                lp.height = height;
                lp.leftMargin = marginLeft;
                // The background color is set anew on every frame before its alpha is applied,
                // which is why endSearch removes the background only after the animator ends.
                mSelf.setBackgroundColor(Utils.getColorByAttr(mContext, R.attr.Lydia_default_bg_color_white));
                mSelf.getBackground().setAlpha(alpha);
                mSelf.getParent().requestLayout();
            }
        });
        // Runs for 130 ms; the DecelerateInterpolator factor of 1.1 eases slightly more than its
        // default factor of 1.
        valueAnimator.setDuration(130);
        return valueAnimator;
    }

    /**
     * Builds a rounded rectangle whose eight radii are the x and y radius of each of the four
     * corners, all 4 dp. It is filled with the themed white color at the given alpha, from 0 to
     * 255.
     */
    private ShapeDrawable getBackgroundDrawable(int alpha) {
        ShapeDrawable backgroundDrawable = new ShapeDrawable();
        float[] radius = new float[]{
                Utils.dpToPx(4, getResources()),
                Utils.dpToPx(4, getResources()),
                Utils.dpToPx(4, getResources()),
                Utils.dpToPx(4, getResources()),
                Utils.dpToPx(4, getResources()),
                Utils.dpToPx(4, getResources()),
                Utils.dpToPx(4, getResources()),
                Utils.dpToPx(4, getResources())};
        backgroundDrawable.setShape(new RoundRectShape(radius, null, null));
        backgroundDrawable.getPaint().setColor(Utils.getColorByAttr(mContext, R.attr.Lydia_default_bg_color_white));
        backgroundDrawable.setAlpha(alpha);
        return backgroundDrawable;
    }

    public void setHint(String hint) {
        search_text_input.setHint(hint);
        // The hint is forced to white, the idle color that endSearch also restores, while
        // startSearch switches to the themed hint color.
        search_text_input.setHintTextColor(Color.parseColor("#ffffff"));
    }

    public String getQueryText() {
        return search_text_input.getText().toString();
    }

    public void setOnSearchViewListener(OnSearchViewListener l) {
        mSearchViewListener = l;
    }

    /**
     * For startSearch the order is startSearch, then startSearchAnimateStart and
     * startSearchAnimateEnd from the animator. endSearch follows the same pattern with its own
     * three callbacks. A submit in search mode is followed by the endSearch sequence.
     */
    public interface OnSearchViewListener {
        void startSearch();
        void endSearch();
        void onQueryTextSubmit(String query);
        void onFocusChanged(boolean focus);
        void startSearchAnimateStart();
        void startSearchAnimateEnd();
        void endSearchAnimateStart();
        void endSearchAnimateEnd();
    }

    public boolean getIsSearchMode() {
        return isSearchMode;
    }

    public EditText getSearch_text_input() {
        return search_text_input;
    }

}
