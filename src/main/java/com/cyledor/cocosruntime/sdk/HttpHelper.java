/*
 * Runs a POST-style HTTP request behind a progress dialog. request stores the listener, the
 * parameters, post=true and a 60000 ms timeout on the instance. It then posts ProgressDialogTask
 * to the main thread through PluginWrapper and starts an HttpRequestThread with this helper.
 * runOnMainThread posts HideProgressTask to the main thread, and readStream turns a response
 * stream into one string.
 */
package com.cyledor.cocosruntime.sdk;

import android.app.ProgressDialog;
import android.content.Context;

import com.anysdk.Util.SdkHttpListener;
import com.anysdk.framework.PluginWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.NameValuePair;

public final class HttpHelper {
    private Context context;
    SdkHttpListener listener;
    boolean post;
    List<NameValuePair> params;
    int timeout;
    /**
     * Static, so it is shared by every HttpHelper instance instead of belonging to one request.
     */
    static ProgressDialog progressDialog = null;

    public HttpHelper(Context context) {
        this.context = context;
    }

    /**
     * Builds and shows a dialog that is not cancelable, so the back key does not dismiss it; the
     * caller must keep the returned reference to close it.
     */
    public static ProgressDialog showProgressDialog(Context context, CharSequence title,
                                                    CharSequence message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    public static void runOnMainThread() {
        PluginWrapper.runOnMainThread(new HideProgressTask());
    }

    /**
     * Lines are appended with no separator, so line breaks in the body are lost. An IOException
     * during the read returns the text read so far, and the stream is closed in every case.
     */
    static String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            while((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public final void request(SdkHttpListener listener, List<NameValuePair> params, String url) {
        this.listener = listener;
        this.post = true;
        this.params = params;
        // Each call overwrites the shared fields, and post is set to true and the timeout to 60000
        // ms every time.
        this.timeout = 60000;
        Context context = this.context;
        PluginWrapper.runOnMainThread(new ProgressDialogTask(this, context));
        new HttpRequestThread(this, context, url).start();
    }
}
