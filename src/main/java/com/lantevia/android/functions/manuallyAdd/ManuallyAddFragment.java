/*
 * Lets the user type a web address and turns it into a launch request for MainActivity. onAttach
 * keeps the activity; onCreateView binds the views, adds an Add button to the toolbar, wires back,
 * Add and keyboard actions, focuses the field and pre-fills it from the clipboard. addManually
 * then normalizes the text, records it through MixPanelStatic and starts MainActivity with the
 * address in the barCodeContent extra.
 */
package com.lantevia.android.functions.manuallyAdd;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;

public class ManuallyAddFragment extends Fragment {

    /**
     * These four fields stay null until ButterKnife.inject runs in onCreateView.
     */
    @InjectView(R.id.input_url)
    EditText editText;

    @InjectView(R.id.simple_toolbar_back_ll)
    LinearLayout back_button_ll;
    @InjectView(R.id.simple_toolbar_title_tv)
    TextView title_tv;

    @InjectView(R.id.simple_toolbar_container_rl)
    RelativeLayout toolbar_container;

    /**
     * Set in onAttach, so it is the context for every view and service used in onCreateView.
     */
    private Activity mActivity;


    private String url;

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root are not applied.
        View view = inflater.inflate(R.layout.fragment_add_manually, null);
        ButterKnife.inject(this, view);

        // The Add button is built in code as a 48 dp square, right-aligned and vertically centred
        // in the toolbar.
        final TextView add_button_tv = new TextView(mActivity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                Utils.dpToPx(48, getResources()), Utils.dpToPx(
                48, getResources()));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        add_button_tv.setBackgroundDrawable(getResources()
                .getDrawable(
                        Utils.getDrawableByAttr(mActivity, R.attr.Lydia_default_tool_bar_selector)));
        add_button_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addManually();
            }
        });
        toolbar_container.addView(add_button_tv, lp);
        add_button_tv.setGravity(Gravity.CENTER);
        add_button_tv.setText(Utils.getStringById(R.string.add));
        add_button_tv.setTextColor(Color.parseColor("#ffffff"));

        title_tv.setText(Utils.getStringById(R.string.add_manually));

        back_button_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done and Go both submit; returning false leaves the event unconsumed, so the
                // default handling for that action still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    addManually();
                }
                return false;
            }
        });
        // Focus and the soft keyboard are requested 50 ms later on the UI thread, after
        // onCreateView has returned the view.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 50);

        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        // Only the first clipboard item counts, and only if its text starts with http, which also
        // covers https.
        if (clipData != null) {
            if (clipData.getItemCount() > 0) {
                String textToPaste = clipData.getItemAt(0).coerceToText(mActivity).toString();
                if (textToPaste.startsWith("http")) {
                    editText.setText(textToPaste);
                    // The cursor goes to the end, then all text is selected so the first keystroke
                    // replaces the pasted address; setSelectAllOnFocus repeats that on each
                    // refocus.
                    editText.setSelection(textToPaste.length());
                    editText.setSelectAllOnFocus(true);
                    editText.selectAll();
                }
            }
        }

        return view;
    }


    public void addManually() {
        // The waiting toast shows for 3000 ms on every call, before the text is checked.
        SuperToastUtil.greenStyleDisplayWithTime(getActivity(), Utils.getStringById(R.string.waiting_for_analyse_response), 3000);

        url = editText.getText().toString();
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            //统计手动添加事件
            MixPanelStatic.Add_Manually(url);

            // Addresses ending in .json or .webapp go unchanged; others get
            // VersionConfiguration.MANIFEST_MANUALLY_ADD in front and the manuallyAdd extra.
            if (url.endsWith(".json") || url.endsWith(".webapp")) {
                //表示是应用清单地址
                Intent intent = new Intent();
                intent.setClass(mActivity, MainActivity.class);
                intent.putExtra("barCodeContent", url);
                startActivity(intent);
            } else {
                //表示是mobile site
                Intent intent = new Intent();
                intent.setClass(mActivity, MainActivity.class);
                intent.putExtra("barCodeContent", VersionConfiguration.MANIFEST_MANUALLY_ADD + url);
                intent.putExtra("manuallyAdd", "manuallyAdd");
                startActivity(intent);
            }
        }
    }
}
