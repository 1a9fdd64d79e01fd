/*
 * A JavaScript-exposed saveImage hops to the UI thread and shows a one-action menu. Once the user
 * picks save, it gets the image bytes either by Base64-decoding the part of a data: URL after its
 * first comma or by an async GET through the shared HTTP client. Either path ends in
 * saveImageToFile, which writes the bytes to a new timestamped file and reports the result with a
 * toast. A failure in decoding, downloading or writing shows the same save-failed message.
 */
package com.lantevia.android.cloudGApiXWalk;

import android.app.Activity;
import android.os.Environment;
import android.util.Base64;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lantevia.android.R;
import com.lantevia.android.utils.LanteViaRestClient;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.customDialogs.CustomMenuDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cz.msebera.android.httpclient.Header;

import org.xwalk.core.JavascriptInterface;

/**
 * Long-press image saving: the page passes the src of the pressed image, a one-item menu offers to
 * save it, and the image (downloaded, or decoded from a data: URL) is written to
 * Download/CloudBox/img_&lt;ms&gt;.jpg on external storage.
 */
public class SaveImage {

    /**
     * Relative to the external storage root. It is also the folder named in the success toast.
     */
    private static final String SAVE_PICTURE_PATH = "Download/CloudBox/";

    private Activity mActivity;
    private CloudBoxWebView mCloudBoxWebView;

    public SaveImage(Activity activity, CloudBoxWebView cloudBoxWebView) {
        this.mActivity = activity;
        this.mCloudBoxWebView = cloudBoxWebView;
    }

    /**
     * Annotated for both Crosswalk and the system WebView, so the same object can be injected into
     * either.
     */
    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void saveImage(final String src) {
        // Calls from JavaScript arrive off the UI thread, and the dialog must be built on it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CustomMenuDialog customMenuDialog = new CustomMenuDialog(mActivity);
                customMenuDialog.setSaveImageListener(new CustomMenuDialog.SaveImageListener() {
                    @Override
                    public void save() {
                        customMenuDialog.dismiss();
                        // Only the text after the first comma is decoded. The media type before it
                        // is ignored, and the bytes are saved as they are.
                        if (src.startsWith("data:")) {
                            try {
                                saveImageToFile(Base64.decode(src.substring(src.indexOf(',') + 1), Base64.DEFAULT));
                            } catch (IllegalArgumentException e) {
                                LogUtil.e(e.getLocalizedMessage());
                                SuperToastUtil.showMessage(mActivity, Utils.getStringById(R.string.save_picture_fail));
                            }
                        } else {
                            // Any other src is fetched as a URL, and the response body is written
                            // as received.
                            LanteViaRestClient.asyncHttpClient.get(mActivity, src, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    saveImageToFile(responseBody);
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    SuperToastUtil.showMessage(mActivity, Utils.getStringById(R.string.save_picture_fail));
                                }
                            });
                        }
                    }
                });
                customMenuDialog.show();
            }
        });
    }

    private void saveImageToFile(byte[] imageBytes) {
        // If the folder cannot be created, opening the stream below fails and the failure toast is
        // shown.
        File root = new File(Environment.getExternalStorageDirectory(), SAVE_PICTURE_PATH);
        if (!root.exists()) {
            root.mkdirs();
        }
        // The name comes from the current time in milliseconds and always ends in .jpg, whatever
        // the real format of the bytes.
        File imageFile = new File(root, "img_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream outStream = new FileOutputStream(imageFile);
            outStream.write(imageBytes);
            outStream.flush();
            outStream.close();
            // The toast names the relative folder, not the full path.
            SuperToastUtil.showMessage(mActivity, String.format(Utils.getStringById(R.string.save_picture_to), SAVE_PICTURE_PATH));
        } catch (IOException e) {
            LogUtil.e(e.getLocalizedMessage());
            SuperToastUtil.showMessage(mActivity, Utils.getStringById(R.string.save_picture_fail));
        }
    }
}
