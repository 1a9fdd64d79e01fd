/*
 * Streams a local file as the raw body of a POST and reports the outcome through a ResultCallback.
 * The target is the upload base, then remoteDir, then the file's name, so remoteDir must end with
 * "/" unless it is empty.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads crash files to the stats server, under the directory they have below the runtime's base
 * directory. Runs on the caller's thread.
 */
public class ProtocolController {
    public static final String TAG = "CocosRuntimeProtocol";
    /**
     * The base comes from the system property lantevia.host, read once when the class loads, and
     * it must end with "/".
     */
    private static final String UPLOAD_URL =
            System.getProperty("lantevia.host", "http://127.0.0.1:8080/") + "stats/crash/";

    public static void uploadFile(String localPath, String remoteDir, ResultCallback<String> callback) {
        String url = UPLOAD_URL + remoteDir + FileUtils.getFileName(localPath);
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            in = new FileInputStream(localPath);
            out = conn.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The body is closed before the status is read so the request is complete; the finally
            // block closes it again, and StreamUtils ignores that second close.
            StreamUtils.close(out);
            int status = conn.getResponseCode();
            // Only 200 counts as success; any other status, such as 201, becomes a retryable error
            // carrying that status.
            if (status == 200) {
                callback.onSuccess(url);
                return;
            }
            callback.onError(error(status, "upload failed with status " + status));
        } catch (Exception e) {
            CocosLog.error(TAG, "upload ( " + localPath + " ) failed: " + e.getMessage());
            // Exceptions report code 0, so callers can tell them apart from HTTP statuses.
            callback.onError(error(0, e.getMessage()));
        } finally {
            StreamUtils.close(in);
            StreamUtils.close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static ErrorResult error(int code, String message) {
        ErrorResult result = new ErrorResult();
        result.setCode(code);
        result.setMessage(message);
        result.setRetryable(true);
        return result;
    }
}
