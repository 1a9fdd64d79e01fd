/*
 * Converts images between content URIs, Base64 data URIs and files on external storage.
 * Bitmap2Base64 decodes each URI on a new background thread, re-encodes it as JPEG and reports the
 * list of data URIs, or a failure, through the ChangeToBase64Listener set beforehand.
 * saveImageData goes the other way: it decodes a Base64 string with Base642Bitmap, writes it under
 * a "tinydust" folder and reports write errors through the ChangeToBitMapListener. The success
 * flag is shared between runs and can be read back with getSuccess.
 */
package com.lantevia.android.functions.cloudTask.webFlowStudio.webFlowTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class BitmapBase64Handler {

    public ChangeToBase64Listener mChangeToB64Listener;
    public ChangeToBitMapListener mChangeBMListener;

    private DisplayImageOptions mOptions;

    public File mPhotoFile;

    /**
     * Written by the background thread of Bitmap2Base64. With an empty URI list it keeps whatever
     * value the previous run left, which is false on a fresh instance.
     */
    boolean success = false;

    /**
     * Returns at once. The listener is called later from the worker thread, not the main thread,
     * so a listener that touches views has to post back to the main thread itself.
     */
    public void Bitmap2Base64(final Context context, final List<Uri> uriList) {
        final List<String> returns = new ArrayList<String>();

        mOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build();

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Each URI is handled on its own, so a failure is logged and the loop moves on.
                // returns then holds only the URIs that encoded, in input order.
                int length = uriList.size();
                for (int i = 0; i < length; i++) {
                    try {
                        File imageFile = new File(Utils.
                                convertMediaContentUriToPath(uriList.get(i), context));
                        boolean isImageLargerThanLimit = false;
                        // The size check reads the file through its resolved path, while the
                        // pixels come through the content resolver. If the path is not an existing
                        // file, the image is treated as small. Example: a 1,200,000-byte file
                        // exceeds 1000 * 1024 = 1,024,000 and is written at quality 70, while a
                        // 500,000-byte file is written at 100.
                        if (imageFile.exists() && imageFile.length() > 1000 * 1024) {
                            isImageLargerThanLimit = true;
                        }

                        InputStream inputStream = context.getContentResolver().
                                openInputStream(uriList.get(i));
                        // decodeStream returns null for data it cannot decode. The following
                        // compress call then throws, and the catch below counts that as a failure
                        // for this URI.
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Large images are compressed harder
                        if (isImageLargerThanLimit) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        }
                        byte[] bytes = baos.toByteArray();
                        String base64_file = Base64.encodeToString(bytes, Base64.NO_WRAP);
                        baos.flush();
                        baos.close();

                        returns.add("data:image/jpeg;base64," + base64_file);

                        // success stays true only while every URI so far has been encoded; an
                        // earlier failure is not overwritten by a later success.
                        success = (i == 0) || success;
                    } catch (Exception e) {
                        LogUtil.e("转码失败!");
                        success = false;
                    }
                }

                // On success the whole list goes out in one call. On failure only a fixed message
                // is sent, and any entries that did encode are dropped.
                if (success) {
                    if (mChangeToB64Listener != null) {
                        mChangeToB64Listener.onSuccess(returns);
                    } else {
                        LogUtil.e("change listener is null");
                    }
                } else {
                    if (mChangeToB64Listener != null) {
                        try {
                            mChangeToB64Listener.onFailure("转码失败!");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtil.e("change listener is null");
                    }
                }
            }
        }).start();
    }

    public Bitmap Base642Bitmap(String base64_file) {
        byte[] bytes = Base64.decode(base64_file, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        return bitmap;
    }

    public String saveImageData(String base64_file) {
        Bitmap bitmap = Base642Bitmap(base64_file);
        File dir = new File(Environment.getExternalStorageDirectory(), "tinydust");
        dir.mkdirs();
        mPhotoFile = new File(dir, getPhotoFileName());
        // Names have one-second resolution, so two saves within the same second get the same name,
        // and the earlier file is deleted and replaced.
        if (mPhotoFile.exists()) {
            mPhotoFile.delete();
        }
        FileOutputStream fos;
        List<String> returns = new ArrayList<String>();
        returns.add(Uri.fromFile(mPhotoFile).toString());
        try {
            fos = new FileOutputStream(mPhotoFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            if (mChangeBMListener != null) {
                mChangeBMListener.onFailure(e.getLocalizedMessage());
            }
            e.printStackTrace();
        } catch (IOException e) {
            if (mChangeBMListener != null) {
                mChangeBMListener.onFailure(e.getLocalizedMessage());
            }
            e.printStackTrace();
        }

        return Uri.fromFile(mPhotoFile).toString();
    }

    public boolean getSuccess() {
        return success;
    }

    public void setChangeToB64Listener(ChangeToBase64Listener changeListener) {
        this.mChangeToB64Listener = changeListener;
    }

    public void setChangeToBMListener(ChangeToBitMapListener changeToBMListener) {
        this.mChangeBMListener = changeToBMListener;
    }

    /**
     * generate photo name with date,time,and extension
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Example: "IMG_2020-01-02_03-04-05"; the quotes make IMG literal, and the time uses
        // dashes so the name is valid on external storage.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd_HH-mm-ss");
        return dateFormat.format(date) + ".jpg";
    }

    public interface ChangeToBase64Listener {
        void onSuccess(List<String> returns);

        void onFailure(String errMsg) throws JSONException;
    }

    public interface ChangeToBitMapListener {
        void onSuccess(List<String> returns);

        void onFailure(String errMsg);
    }
}
