/*
 * Stand-in for the Ping++ payment screen (billing; not the real SDK). Started with the charge in the extra
 * "com.pingplusplus.android.PaymentActivity.CHARGE", it pays nothing and finishes at once with the unpaid answer
 * "cancel" in "pay_result".
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
