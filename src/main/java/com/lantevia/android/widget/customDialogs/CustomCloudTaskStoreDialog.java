/*
 * Builds a centered, cancelable dialog that shows one web flow scheme's name and description, with
 * its entries in a list. Clicks on the add button and the cancel icon are passed to listeners the
 * caller sets. The views are filled in the constructor. Listeners can be attached later, because
 * each click reads the listener field at the moment it happens. A show flag is kept in a static
 * field, so setStatus on one dialog changes what getStatus returns on every instance.
 */
package com.lantevia.android.widget.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.WebFlowStoreSimpleAdapter;
import com.lantevia.android.functions.cloudTask.cloudTaskScheme.WebFlowScheme;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;

import org.json.JSONException;

public class CustomCloudTaskStoreDialog extends Dialog {
    /**
     * Static, so a single value is shared by all instances of this dialog rather than kept per
     * dialog.
     */
    private static boolean IS_SHOW = false;

    private WebFlowScheme mWebFlowScheme;

    private OnAddClickListener mAddOnClickListener;
    private OnCancelClickListener mCancelOnClickListener;

    private ButtonRectangle mAddButton;
    private ImageView mCancelIv;
    private ListView mFlowLv;
    private TextView mName;
    private TextView mDescription;


    public CustomCloudTaskStoreDialog(Context context, int theme, WebFlowScheme webflowScheme) throws JSONException {
        super(context, theme);
        setContentView(R.layout.custom_cloud_task_store_dialog);
        mName = (TextView) findViewById(R.id.cloud_task_store_dialog_name_tv);
        mDescription = (TextView) findViewById(R.id.cloud_task_store_dialog_description_tv);
        mAddButton = (ButtonRectangle) findViewById(R.id.cloud_task_store_dialog_add_btn);
        mCancelIv = (ImageView) findViewById(R.id.cloud_task_store_dialog_cancel_iv);
        mFlowLv = (ListView) findViewById(R.id.cloud_task_store_dialog_lv);
        mFlowLv.setVerticalScrollBarEnabled(false);
        // The adapter builds the list rows from the same scheme that is stored below and returned
        // by getWebFlowScheme.
        mFlowLv.setAdapter(new WebFlowStoreSimpleAdapter(context, webflowScheme));
        mWebFlowScheme = webflowScheme;

        // getName and getDescription can throw JSONException, which is only logged here. If
        // getName fails, the description is not set, and both text views keep whatever the layout
        // gives them.
        try {
            mName.setText(webflowScheme.getName());
            mDescription.setText(webflowScheme.getDescription());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);

        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener has been set, the click does nothing. The click also never
                // dismisses the dialog itself, so the listener has to do that.
                if (mAddOnClickListener != null) {
                    mAddOnClickListener.onClick();
                }
            }
        });

        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel icon only forwards the click. The back key still closes the dialog,
                // because setCancelable(true) is set above.
                if (mCancelOnClickListener != null) {
                    mCancelOnClickListener.onClick();
                }
            }
        });
    }

    // 设置Add的监听器
    public void setOnAddClickListener(OnAddClickListener addClickListener) {
        mAddOnClickListener = addClickListener;
    }

    public interface OnAddClickListener {
        void onClick();
    }

    // 设置Cancel的监听器
    public void setOnCancelClickListener(OnCancelClickListener cancelClickListener) {
        mCancelOnClickListener = cancelClickListener;
    }

    public interface OnCancelClickListener {
        void onClick();
    }

    public WebFlowScheme getWebFlowScheme() {
        return mWebFlowScheme;
    }

    // 设置Dialog的状态
    public void setStatus(boolean IsShow) {
        // Writes the shared static flag. Nothing in this class sets it when the dialog is shown or
        // dismissed, so callers must keep it in step.
        IS_SHOW = IsShow;
    }

    // 获取Dialog的状态
    public boolean getStatus() {
        return IS_SHOW;
    }
}
