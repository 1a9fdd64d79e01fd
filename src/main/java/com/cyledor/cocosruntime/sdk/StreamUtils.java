/*
 * One close for anything Closeable that tolerates null, used in finally blocks so that a failed
 * close never hides the first error.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.Closeable;

/**
 * Closes streams and zip files, ignoring errors and null.
 */
public class StreamUtils {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // Nothing to do on a failed close.
            }
        }
    }
}
