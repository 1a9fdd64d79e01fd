/*
 * Starts the game, unless the shell is paused; then it sets pendingStart instead and logs that the
 * start will happen when the activity is resumed.
 */
package com.cyledor.cocosruntime.sdk;

/**
 * Start game task
 *
 */
class StartGameRunnable implements Runnable {

    @Override
    public void run() {

        if (RuntimeShell.paused) {

            RuntimeShell.pendingStart = true;
            CocosLog.debug("CocosRuntimeShell", "doStartGame will be continue when the activity is resumed!");
        } else {
            RuntimeShell.startGame();
        }
    }
}
