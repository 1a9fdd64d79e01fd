/*
 * Opens the system gallery picker as soon as it is created and reports the outcome as a broadcast.
 * The broadcast uses the "com.lantevia.android.webflow.image.picker" action with a "uri" string
 * extra, holding either the chosen image's content uri or the literal "error". The activity
 * finishes once the result is handled, so it shows no screen of its own.
 */
package com.lantevia.android.functions.takePicture;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.utils.LogUtil;

public class PickPictureActivity extends BaseActivity
{
    /**
     * 请求Code
     */
    int mRequestCode;

    public static final int WEB_FLOW_REQUEST_CODE = 1;

    private String className;
    private  Class<?> fromClass;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A failed class lookup is only printed, leaving fromClass null.
        className = getIntent().getStringExtra("className");
        try {
            fromClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The pick result comes back to onActivityResult under WEB_FLOW_REQUEST_CODE (1).
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, WEB_FLOW_REQUEST_CODE); // 采用ForResult打开
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // 处理webFlow进行图片选择
            case PickPictureActivity.WEB_FLOW_REQUEST_CODE:
                // A picker closed without a choice typically returns null data, which receivers
                // get as the string "error" instead of a uri.
                if (data!=null){
                    LogUtil.e("on result");
                    Intent intent = new Intent("com.lantevia.android.webflow.image.picker");
                    LogUtil.e("data:"+data);
                    Uri uri = data.getData();
                    LogUtil.e("uri:"+uri);
                    Bundle bundle = new Bundle();
                    bundle.putString("uri",uri.toString());
                    intent.putExtras(bundle);
                    sendBroadcast(intent);
                    finish();
                }else{
                    //catch error
                    LogUtil.e("error");
                    Intent intent = new Intent("com.lantevia.android.webflow.image.picker");
                    Bundle bundle = new Bundle();
                    bundle.putString("uri","error");
                    intent.putExtras(bundle);
                    sendBroadcast(intent);
                    finish();
                }
                break;
        }
        finish();
    }
}
