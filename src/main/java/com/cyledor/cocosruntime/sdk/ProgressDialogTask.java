/*
 * Runnable that opens the shared progress dialog held in HttpHelper.progressDialog, but only when
 * none is stored yet. Repeated runs therefore leave a single dialog instead of stacking new ones.
 */
package com.cyledor.cocosruntime.sdk;

import android.content.Context;

final class ProgressDialogTask implements Runnable {

    final HttpHelper helper;
    final Context    context;

    ProgressDialogTask(final HttpHelper helper, final Context context) {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public final void run() {
        if (HttpHelper.progressDialog == null) {
            String title = "\u8bf7\u7a0d\u7b49"; // 请稍等
            String msg   = "\u6570\u636e\u901a\u4fe1\u4e2d...";
            HttpHelper.progressDialog = HttpHelper.showProgressDialog(context, title, msg);
        }
    }

}
