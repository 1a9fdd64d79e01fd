/*
 * Stand-in for the cloud backend's file (com.avos.avoscloud, not served): the bytes are stored by the local store
 * when the object holding the file is saved, and read back from it.
 */
package com.avos.avoscloud;

public class AVFile {

    final String name;
    byte[] data;
    String id;

    public AVFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    AVFile(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public void getDataInBackground(GetDataCallback callback) {
        byte[] bytes = data;
        if (bytes == null && id != null) {
            bytes = LocalCloud.get().readFile(id);
        }
        if (bytes == null) {
            LocalCloud.post(callback, null, new AVException(AVException.OBJECT_NOT_FOUND, "File not found."));
        } else {
            data = bytes;
            LocalCloud.post(callback, bytes, null);
        }
    }
}
