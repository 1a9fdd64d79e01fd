/*
 * Runs on the main thread after ResGroupCleaner finishes and advances the shell to state 8.
 */
package com.cyledor.cocosruntime.sdk;

class ResGroupCleanupCallback implements Runnable {
    final ResGroupCleaner outerTask;

    ResGroupCleanupCallback(ResGroupCleaner task) {

        outerTask = task;
    }

    @Override
    public void run() {
        RuntimeShell.doNextState(8);
    }
}
