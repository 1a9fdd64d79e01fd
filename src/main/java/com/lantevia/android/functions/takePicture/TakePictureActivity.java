/*
 * Launches the camera to write a photo into a timestamped jpg file on external storage, then
 * returns the result in a way chosen by the "requestCode" extra. For 0, the file is decoded,
 * re-encoded as unwrapped Base64 JPEG, stored in PictureStore, and the activity named by the
 * "className" extra is started. For 1, a broadcast on the image-picker action carries the file's
 * content uri or "error". The file path survives recreation through the saved bundle, so the
 * camera is launched once per capture.
 */
package com.lantevia.android.functions.takePicture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.lantevia.android.R;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.utils.PictureStore;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

public class TakePictureActivity extends BaseActivity
{
    /**
     * 请求Code
     */
    int mRequestCode;

    /**
     * These are the accepted values of the "requestCode" extra, reused as the camera request code
     * so onActivityResult can switch on them; any other value just finishes.
     */
    public static final int JS_REQUEST_CODE = 0;
    public static final int WEB_FLOW_REQUEST_CODE = 1;

    /**
     * 当前拍摄的照片存储路径,完整路径
     */
    public String mCurrentFilePath;
    /**
     * Names the activity started with the result on the JS path; if the lookup fails, fromClass
     * stays null.
     */
    private String className;
    private  Class<?> fromClass;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        className = getIntent().getStringExtra("className");
        try {
            fromClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // getExtras() requires the launching intent to carry extras, and a missing "requestCode"
        // reads as 0, selecting the JS path.
        mRequestCode = getIntent().getExtras().getInt("requestCode");
        if (savedInstanceState != null) {
            // The camera is already open for this capture; keep its file path.
            mCurrentFilePath = savedInstanceState.getString("currentFilePath");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        // The folder is created when absent; the result of mkdirs is not checked.
        File root = new File(Environment.getExternalStorageDirectory()
                + File.separator + "tinydust" + File.separator);

        if (!root.exists()) {
            root.mkdirs();
        }

        // A timestamp of 1234567890123 yields "img_1234567890123.jpg", so each capture gets a new
        // file name.
        String fname = "img_" + System.currentTimeMillis() + ".jpg";
        File sdImageMainDirectory = new File(root, fname);
        mCurrentFilePath = sdImageMainDirectory.getPath();

        // The camera writes the full image to this file uri, and onActivityResult finds it again
        // through mCurrentFilePath, not through the result intent.
        Uri uri = Uri.fromFile(sdImageMainDirectory);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, mRequestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Pairs with the early return in onCreate, which reads the path back after recreation.
        outState.putString("currentFilePath", mCurrentFilePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // 处理js进行拍照
            case TakePictureActivity.JS_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK){
                    // A lost path is reported with a toast and the activity closes without
                    // starting fromClass.
                    if (mCurrentFilePath == null){
                        SuperToastUtil.showMessage(this,Utils.getStringById(R.string.cannot_find_picture));
                        this.finish();
                        return;
                    }
                    Bitmap bmp = null;
                    try
                    {
                        // A null content uri or a missing file leaves bmp null, which ends in the
                        // encoding error toast below.
                        Uri uri = Utils.getImageContentUri(this, new File(
                                mCurrentFilePath));
                        if (uri != null)
                        {
                            bmp = BitmapFactory.decodeStream(getContentResolver()
                                    .openInputStream(uri));
                        }
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    if (bmp == null){
                        SuperToastUtil.showMessage(this, Utils.getStringById(R.string.encoding_err));
                        this.finish();
                        return;
                    }
                    // The image travels through PictureStore, and the "picture" extra only carries
                    // the literal string "picture" to the target activity.
                    String picture = Bitmap2Base64(bmp);
                    PictureStore.storePicture(picture);
                    Intent intent = new Intent();
                    intent.putExtra("picture","picture");
                    intent.setClass(this,fromClass);
                    this.startActivity(intent);
                    this.finish();
                }else{
                    //cancel
                    this.finish();
                }


                break;
            // A cancelled capture and a file without a content uri both broadcast "error", so
            // receivers need only one failure case.
            case TakePictureActivity.WEB_FLOW_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK){
                    Intent intent = new Intent("com.lantevia.android.webflow.image.picker");
                    Bundle bundle = new Bundle();
                    Uri uri = Utils.getImageContentUri(this, new File(
                            mCurrentFilePath));
                    bundle.putString("uri", uri == null ? "error": uri.toString());
                    intent.putExtras(bundle);
                    sendBroadcast(intent);
                    finish();
                }else{
                    //catch error
                    Intent intent = new Intent("com.lantevia.android.webflow.image.picker");
                    Bundle bundle = new Bundle();
                    bundle.putString("uri","error");
                    intent.putExtras(bundle);
                    sendBroadcast(intent);
                    finish();
                }
                break;
            default:
                finish();
                break;
        }
        finish();
    }

    /**
     * Compresses to JPEG at quality 100 in memory and Base64-encodes with NO_WRAP, so the string
     * has no line breaks; any exception is printed and null is returned.
     */
    public String Bitmap2Base64(Bitmap bitmap){
        String s = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            s = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return s;
    }
}
