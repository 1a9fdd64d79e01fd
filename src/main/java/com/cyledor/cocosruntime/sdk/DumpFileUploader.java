/*
 * Background loop that drains RuntimeShell.crashFileList once per second, taking one path per
 * pass. A path whose file is gone is skipped. A .dmp file is zipped, and DumpZipCallback uploads
 * the result; any other file is uploaded directly. Interrupting the thread, including during the
 * sleep, ends the loop.
 */
package com.cyledor.cocosruntime.sdk;

class DumpFileUploader implements Runnable {
    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(1000);
                if (!RuntimeShell.crashFileList.isEmpty()) {
                    // Removes from the front, so files are handled in the order they were queued.
                    String filePath = RuntimeShell.crashFileList.remove(0);
                    // A queued file that no longer exists is skipped
                    if (!FileUtils.fileExists(filePath)) {
                        continue;
                    }
                    if (filePath.endsWith(".dmp")) {
                        ZipUtils.zipFile(filePath, filePath + ".zip",
                                new DumpZipCallback(this, filePath));
                        continue;
                    }
                    RuntimeShell.uploadCrashReport(filePath);
                }
            } catch (InterruptedException e) {
                break;
            }
        }
    }
}
