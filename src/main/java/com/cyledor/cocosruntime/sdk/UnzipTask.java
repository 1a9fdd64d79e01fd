/*
 * Runnable body of the thread that ZipUtils.unzipFileAsync starts. It runs extractZip with its
 * stored arguments and wraps the caller's callback in a ZipCallbackRelay. Results then reach the
 * caller through MainThreadPoster, with disk-full errors labelled.
 */
package com.cyledor.cocosruntime.sdk;

class UnzipTask implements Runnable {

    private final String sourcePath;
    private final String targetPath;
    private final boolean includeRootDir;
    private final ZipUtils.ZipCallback callback;

    UnzipTask(final String sourcePath,
              final String targetPath,
              final boolean includeRootDir,
              final ZipUtils.ZipCallback callback) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.includeRootDir =includeRootDir;
        this.callback = callback;
    }

    @Override
    public void run() {
        ZipUtils.extractZip(sourcePath, targetPath, includeRootDir, new ZipCallbackRelay(this, sourcePath, callback));
    }

}
