/*
 * Stand-in for the cloud backend's GetCallback (com.avos.avoscloud, not served): the first object a query found,
 * or null (without error) when none matched.
 */
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> extends AVCallback<T> {

    public abstract void done(T object, AVException e);

    @Override
    protected final void internalDone0(T object, AVException e) {
        done(object, e);
    }
}
