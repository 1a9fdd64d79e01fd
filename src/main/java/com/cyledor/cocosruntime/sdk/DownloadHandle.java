/*
 * The volatile flag lets the request thread see a cancel made on another thread. Only a request
 * that is a Thread can be interrupted.
 */
package com.cyledor.cocosruntime.sdk;

/**
 * Handle of one started request; cancelling it stops the transfer and any further callbacks.
 */
public class DownloadHandle {
    private final Object request;
    private volatile boolean cancelled = false;

    public DownloadHandle(Object request) {
        this.request = request;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (mayInterruptIfRunning && request instanceof Thread) {
            ((Thread) request).interrupt();
        }
        return true;
    }

    /**
     * Cancellation is one-way: passing false does nothing.
     */
    public void setCancelled(boolean cancelled) {
        if (cancelled) {
            cancel(true);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
