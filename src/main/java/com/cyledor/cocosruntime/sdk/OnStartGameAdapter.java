/*
 * Adapts RuntimeShell's result callback to CocosRuntime.OnStartGameListener, passing the result
 * string on unchanged.
 */
package com.cyledor.cocosruntime.sdk;

import com.cyledor.cocosruntime.CocosRuntime;

public class OnStartGameAdapter implements RuntimeShell.ResultListener {

    private final CocosRuntime.OnStartGameListener listener;

    public OnStartGameAdapter(CocosRuntime.OnStartGameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String result) {
        listener.onStartGame(result);
    }
}
