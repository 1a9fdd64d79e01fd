/*
 * ProtocolController calls one of the two methods for each upload.
 */
package com.cyledor.cocosruntime.sdk;

/**
 * Outcome of an operation that yields a value of type T.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(ErrorResult error);
}
