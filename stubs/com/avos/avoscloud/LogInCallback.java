/*
 * Stand-in for the cloud backend's LogInCallback (com.avos.avoscloud, not served): the user that logged in.
 */
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> extends AVCallback<T> {

    public abstract void done(T user, AVException e);

    @Override
    protected final void internalDone0(T user, AVException e) {
        done(user, e);
    }
}
