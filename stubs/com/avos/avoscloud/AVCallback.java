/*
 * Stand-in for the cloud backend's callback base (com.avos.avoscloud, not served). The local store hands every
 * result to internalDone on the main looper; an error goes through internalDone(AVException).
 */
package com.avos.avoscloud;

public abstract class AVCallback<T> {

    public void internalDone(T t, AVException e) {
        if (e != null) {
            internalDone(e);
        } else {
            internalDone0(t, null);
        }
    }

    public void internalDone(AVException e) {
        internalDone0(null, e);
    }

    protected abstract void internalDone0(T t, AVException e);
}
