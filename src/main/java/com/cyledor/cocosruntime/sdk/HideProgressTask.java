/*
 * Meant to be posted as a Runnable; clearing the field after dismiss makes a second run do
 * nothing.
 */
package com.cyledor.cocosruntime.sdk;

/**
 * Dismisses the shared progress dialog of HttpHelper, if one is shown, and forgets it.
 */
final class HideProgressTask implements Runnable {

    @Override
    public final void run() {
        if (HttpHelper.progressDialog != null) {
            HttpHelper.progressDialog.dismiss();
            HttpHelper.progressDialog = null;
        }
    }
}
