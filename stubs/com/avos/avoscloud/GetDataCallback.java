/*
 * Stand-in for the cloud backend's GetDataCallback (com.avos.avoscloud, not served): the bytes of a stored file.
 */
package com.avos.avoscloud;

public abstract class GetDataCallback extends AVCallback<byte[]> {

    public abstract void done(byte[] data, AVException e);

    @Override
    protected final void internalDone0(byte[] data, AVException e) {
        done(data, e);
    }
}
