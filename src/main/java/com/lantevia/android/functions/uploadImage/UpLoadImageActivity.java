/*
 * Opens the system content picker for openable images as soon as it is created, then returns the
 * result to MainActivity and closes itself.
 */
package com.lantevia.android.functions.uploadImage;

import android.content.Intent;
import android.os.Bundle;

import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.mainPage.views.MainActivity;

/**
 * Picks an image for a page's file input. The chosen Uri, or "" when nothing was chosen, goes back
 * to the main page as extra "args_uri", which hands it to the waiting web view; the page's chooser
 * must get an answer even when the pick is cancelled.
 */
public class UpLoadImageActivity extends BaseActivity {

    /**
     * onActivityResult acts only on this request code; a result with another code is ignored and
     * leaves this activity open.
     */
    public static final int UPLOAD_IMAGE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, UPLOAD_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPLOAD_IMAGE_REQUEST_CODE) {
            String uriString = "";
            // A cancel, a null result intent and a null data Uri all leave the empty string.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                uriString = data.getData().toString();
            }
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings back the MainActivity already in the task and
            // delivers this intent to it instead of creating another, closing whatever sits above
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("args_uri", uriString);
            startActivity(intent);
            finish();
        }
    }
}
