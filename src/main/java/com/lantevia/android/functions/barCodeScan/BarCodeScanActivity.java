/*
 * Runs a camera QR scanner and hands the first decoded text to MainActivity as the
 * "barCodeContent" extra, passing on the "promote" extra when this screen was started with one.
 * The reader view calls back onQRCodeRead, and the canStartActivity flag allows only one launch
 * until onResume re-arms it. The camera is started in onResume and stopped in onPause, so scanning
 * runs only while the screen is in front.
 */
package com.lantevia.android.functions.barCodeScan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.lantevia.android.R;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.utils.MixPanelStatic;

public class BarCodeScanActivity extends Activity implements QRCodeReaderView.OnQRCodeReadListener{

    private QRCodeReaderView mDecoderView;
    private ImageView mImageView;

    /**
     * Holds the latest decoded text; it is overwritten on every read, including reads that start
     * no activity.
     */
    public String mScanResult;

    /**
     * Cleared after a launch and re-armed in onResume, so repeated reads of a code open
     * MainActivity once per visit to this screen.
     */
    private boolean canStartActivity = true;

    private boolean isPromote = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_barcode_scan);
        if (getIntent() != null && getIntent().getStringExtra("promote") != null) {
            isPromote = true;
        }
        mDecoderView = (QRCodeReaderView) findViewById(R.id.qr_code_reader_view);
        mDecoderView.setOnQRCodeReadListener(this);

        mImageView = (ImageView) findViewById(R.id.exitBarCodeScan);
        mImageView.setContentDescription(getResources().getString(R.string.cloud_box_barcode_scan_cancel_view));
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BarCodeScanActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        mScanResult = text;
        if (canStartActivity) {
            MixPanelStatic.Scan(text);
            Intent intent = new Intent();
            intent.setClass(this ,MainActivity.class);
            intent.putExtra("barCodeContent", text);
            if (getIntent() != null && isPromote) {
                intent.putExtra("promote", getIntent().getStringExtra("promote"));
            }
            startActivity(intent);
            canStartActivity = false;
            isPromote = false;
        }

    }

    public void cameraNotFound() {

    }

    public void QRCodeNotFoundOnCamImage() {

    }

    @Override protected void onResume() {
        super.onResume();
        canStartActivity = true;
        // Set again here because onQRCodeRead clears it after each launch, and onCreate does not
        // run again when the user returns to this screen.
        if (getIntent() != null && getIntent().getStringExtra("promote") != null) {
            isPromote = true;
        }
        mDecoderView.startCamera();
    }

    @Override protected void onPause() {
        super.onPause();

        mDecoderView.stopCamera();
    }
}
