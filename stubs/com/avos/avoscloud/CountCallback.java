/*
 * Stand-in for the cloud backend's CountCallback (com.avos.avoscloud, not served): the number of matching objects.
 */
package com.avos.avoscloud;

public abstract class CountCallback extends AVCallback<Integer> {

    public abstract void done(int count, AVException e);

    @Override
    protected final void internalDone0(Integer count, AVException e) {
        done(count == null ? 0 : count, e);
    }
}
