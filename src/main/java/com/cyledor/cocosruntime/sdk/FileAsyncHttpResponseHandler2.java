/*
 * Sends the body to a file instead of memory: readBody writes the stream into file and returns
 * null. The final byte-array callbacks then forward to the File variants with that same file.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

/**
 * Streams the response body into a file; the progress total is the Content-Length.
 */
public abstract class FileAsyncHttpResponseHandler2 extends AsyncHttpResponseHandler2 {
    protected final File file;

    public FileAsyncHttpResponseHandler2(File file) {
        this.file = file;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, File file);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, File file);

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, file);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, error, file);
    }

    @Override
    protected byte[] readBody(InputStream in, long total) throws IOException {
        // Parent directories are created first. FileOutputStream, opened without append, then
        // replaces any earlier content of the file.
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // copy keeps the progress posts and cancel checks; a cancel or read error leaves the
            // file partly written.
            copy(in, out, total);
        } finally {
            StreamUtils.close(out);
        }
        return null;
    }
}
