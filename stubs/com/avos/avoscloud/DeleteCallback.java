/*
 * Stand-in for the cloud backend's DeleteCallback (com.avos.avoscloud, not served): done(error) on the main looper,
 * error null on success.
 */
package com.avos.avoscloud;

public abstract class DeleteCallback extends AVCallback<Void> {

    public abstract void done(AVException e);

    @Override
    protected final void internalDone0(Void v, AVException e) {
        done(e);
    }
}
