package com.cyledor.cocosruntime.sdk;

/**
 * Error result of a failed download.
 */
public final class ErrorResult {

    /**
     * code, message and retryable keep their Java defaults until a setter is called.
     */
    private int code;
    private String message;
    private boolean retryable;

    /**
     * Indicates if this result is retryable.
     *
     * @return if this error result is retryable.
     */
    public boolean isRetryable() {
        return retryable;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
