package com.cyledor.cocosruntime.sdk;

/**
 * LifecycleView with no-op pause and resume, for use when nothing has to react to these events.
 */
class EmptyRuntimeCallback implements LifecycleView {
    @Override
    public void onPause() {}
    @Override
    public void onResume() {}
}
