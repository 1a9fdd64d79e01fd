package com.cyledor.cocosruntime.sdk;

/**
 * LifecycleView with no-op show and hide, for use when nothing has to react to these events.
 */
class EmptyRuntimeCallback implements LifecycleView {
    @Override
    public void onHide() {}
    @Override
    public void onShow() {}
}
