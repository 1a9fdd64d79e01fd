/*
 * After a dump file is zipped, deletes the raw dump and uploads the .zip; a zip error leaves the
 * dump in place and uploads nothing.
 */
package com.cyledor.cocosruntime.sdk;

class DumpZipCallback implements ZipUtils.ZipResultCallback {
    final DumpFileUploader uploader;
    private final String path;

    DumpZipCallback(DumpFileUploader uploader, String path) {
        this.uploader = uploader;
        this.path = path;
    }

    @Override
    public void onSuccess() {
        FileUtils.deleteFile(path);
        RuntimeShell.uploadCrashReport(path + ".zip");

    }

    @Override
    public void onError() {
    }
}
