/*
 * Posts each task to ExecuteThreadHolder's handler; callers return before the task runs.
 */
package com.cyledor.cocosruntime.sdk;

/**
 * Runs analytics tasks on the execute thread, one after another.
 */
public final class EventDispatcher {

    public static void post(Runnable task) {
        ExecuteThreadHolder.getHandler().post(task);
    }
}
