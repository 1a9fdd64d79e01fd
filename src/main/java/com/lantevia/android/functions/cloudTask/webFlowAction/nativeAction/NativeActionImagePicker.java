/*
 * Opens a screen to take a photo or pick an image and gets its result back through a broadcast.
 * Each start method registers a receiver and then launches the screen. On its first broadcast the
 * receiver unregisters itself and reads the uri extra. It then reports either a one-element list
 * holding that uri string or a failure. Registering and unregistering both use the context given
 * to the constructor, which the parent also stores as mContext.
 */
package com.lantevia.android.functions.cloudTask.webFlowAction.nativeAction;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.lantevia.android.R;
import com.lantevia.android.functions.takePicture.PickPictureActivity;
import com.lantevia.android.functions.takePicture.TakePictureActivity;
import com.lantevia.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NativeActionImagePicker extends NativeAction {
    private NativeActionListener mActionImagePickerListener;
    private PickAnImageReceiver mPickAnImageReceiver;
    private TakeAPhotoReceiver mTakeAPhotoReceiver;
    private Context mImagePickerContext;

    public NativeActionImagePicker(Context context, Activity activity, NativeActionListener listener) {
        super(context, activity);
        mImagePickerContext = context;
        mActionImagePickerListener = listener;
    }

    public void takeAPhoto() {
        // The receiver is registered before the screen starts, so it is already listening when the
        // result broadcast arrives.
        IntentFilter intentFilter = new IntentFilter("com.lantevia.android.webflow.image.picker");
        mTakeAPhotoReceiver = new TakeAPhotoReceiver();
        registerPickerReceiver(mTakeAPhotoReceiver, intentFilter);

        Intent takePhoto = new Intent(mImagePickerContext, TakePictureActivity.class);
        Bundle bundle = new Bundle();
        // The web flow's request code and the caller's class name travel as extras to the picture
        // screen.
        bundle.putInt("requestCode", TakePictureActivity.WEB_FLOW_REQUEST_CODE);
        takePhoto.putExtras(bundle);
        takePhoto.putExtra("className", mImagePickerContext.getClass().getName());
        mImagePickerContext.startActivity(takePhoto);

    }

    public void pickAnImage() {
        IntentFilter intentFilter = new IntentFilter("com.lantevia.android.webflow.image.picker");
        mPickAnImageReceiver = new PickAnImageReceiver();
        registerPickerReceiver(mPickAnImageReceiver, intentFilter);

        Intent pickImage = new Intent(mImagePickerContext, PickPictureActivity.class);
        Bundle bundle = new Bundle();
        // Same extras as in takeAPhoto, but with the pick screen's own request code constant.
        bundle.putInt("requestCode", PickPictureActivity.WEB_FLOW_REQUEST_CODE);
        pickImage.putExtras(bundle);
        pickImage.putExtra("className", mImagePickerContext.getClass().getName());
        mImagePickerContext.startActivity(pickImage);
    }

    /**
     * Android 13 and later take an export flag, and RECEIVER_NOT_EXPORTED keeps other apps from
     * sending to this receiver; earlier versions use the two-argument form.
     */
    private void registerPickerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mImagePickerContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mImagePickerContext.registerReceiver(receiver, intentFilter);
        }
    }

    public class PickAnImageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // mContext is the context the receiver was registered on. Unregistering at once makes
            // the receiver one-shot: no second broadcast is delivered, and a second unregister
            // would throw IllegalArgumentException.
            mContext.unregisterReceiver(this);
            List returns;
            Bundle picture = intent.getExtras();
            // A missing bundle, a missing uri, or the literal string error all count as no picture
            // chosen.
            if (picture == null || picture.getString("uri") == null || picture.getString("uri").equals("error")) {
                try {
                    mActionImagePickerListener.onNativeActionFailure(Utils.getStringById(R.string.havent_choose_picture));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Uri uri = Uri.parse(picture.getString("uri"));
                returns = new ArrayList();
                // The result is the uri as a string, not the parsed Uri, and the list holds
                // exactly one element.
                returns.add(picture.getString("uri"));
                try {
                    mActionImagePickerListener.onNativeActionSuccess(returns);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class TakeAPhotoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same one-shot unregister as in PickAnImageReceiver. The field refers to this very
            // instance, because takeAPhoto assigns it before registering.
            mContext.unregisterReceiver(mTakeAPhotoReceiver);
            List returns;
            Bundle picture = intent.getExtras();
            // Same test and the same one-element result as in the pick receiver.
            if (picture == null || picture.getString("uri") == null || picture.getString("uri").equals("error")) {
                try {
                    mActionImagePickerListener.onNativeActionFailure(Utils.getStringById(R.string.havent_choose_picture));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Uri uri = Uri.parse(picture.getString("uri"));
                returns = new ArrayList();
                returns.add(picture.getString("uri"));
                try {
                    mActionImagePickerListener.onNativeActionSuccess(returns);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
