/*
 * Checked exception carrying only a message, used for SDK errors.
 */
package com.cyledor.cocosruntime.sdk;

public class SdkException extends Exception {
    private static final long serialVersionUID = 1L;

    public SdkException(final String msg) {
        super(msg);
    }
}
