/*
 * Copies the first value of the Text requirement to the system clipboard and reports success, or
 * reports failure when checkKeyInMap finds no usable value.
 */
package com.lantevia.android.functions.cloudTask.webFlowAction.nativeAction;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.lantevia.android.R;
import com.lantevia.android.greendao.UserInputHistory;
import com.lantevia.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class NativeActionClipboard extends NativeAction {
    private NativeActionListener mActionClipboardListener;
    /**
     * This map is separate from NativeAction's private map; copyToClipboard reads only this one.
     */
    private HashMap<String, List> mRequires = new HashMap<>();
    private UserInputHistory mUserInputHistory = new UserInputHistory();
    private Context mClipboardContext;

    public NativeActionClipboard(Context context, Activity activity, NativeActionListener listener, HashMap<String, List> requires) {
        super(context, activity);
        mClipboardContext = context;
        mActionClipboardListener = listener;
        mRequires = requires;
    }

    public void copyToClipboard() {
        ClipboardManager mClipboardManager = (ClipboardManager) mClipboardContext.getSystemService(Context.CLIPBOARD_SERVICE);

        // Checking first means the get(0) below never meets a missing key, an empty list or a null
        // first element. Any non-null value is copied through its toString.
        if (checkKeyInMap(mRequires, "Text") == false) {
            try {
                mActionClipboardListener.onNativeActionFailure(Utils.getStringById(R.string.need_text));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mClipboardManager.setText(mRequires.get("Text").get(0).toString());
            List mResult = new ArrayList();
            try {
                // Success carries null rather than a result list, so the listener must accept
                // null.
                mActionClipboardListener.onNativeActionSuccess(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps this class's own listener field in step with the parent's, because copyToClipboard
     * reports only through mActionClipboardListener.
     */
    @Override
    public void setNativeActionListener(NativeActionListener listener) {
        super.setNativeActionListener(listener);
        mActionClipboardListener = listener;
    }

}
