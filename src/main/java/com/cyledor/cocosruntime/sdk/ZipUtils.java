/*
 * Packs a single file into a zip archive and extracts zip archives, either synchronously or on a
 * new thread. extractZip is the core: it walks the entries, rejects any that would land outside
 * the destination, and writes files in 100 KB reads while reporting progress. It ends with exactly
 * one of onCancel, onSuccess or onError on the ZipCallback. The async variants run it through
 * UnzipTask, whose relay moves callbacks to MainThreadPoster. getUncompressedSize feeds both
 * progress and the free-space check.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static final String TAG = "ZipUtils";

    /**
     * Listener for extractZip. isCancelled is polled before each entry and after each buffer read,
     * so returning true stops the work at the next check.
     */
    public static interface ZipCallback {
        public void onSuccess();
        public void onProgress(float progress);
        public void onError(String errorInfo);
        public void onCancel();
        public boolean isCancelled();
    }

    /**
     * Outcome listener for zipFile, which calls it unconditionally, so it must not be null.
     */
    public static interface ZipResultCallback {
        public void onSuccess();
        public void onError();
    }

    /**
     * Writes the file at zipSrc into a new archive at zipDest as one entry named after the
     * source's file name, copying it in 1 KB chunks. A missing file or any read or write error
     * leads to onError and a false return. Both streams are closed in finally before the callback
     * runs.
     */
    public static boolean zipFile(String zipSrc, String zipDest,
                                  ZipResultCallback callback) {
        ZipOutputStream outStream = null;
        FileInputStream fileInput = null;
        File zipSrcFile = new File(zipSrc);
        File zipDstFile = new File(zipDest);
        byte[] buffer = new byte[1024];
        boolean succeed = false;
        try {
            outStream = new ZipOutputStream(new FileOutputStream(zipDstFile));
            outStream.putNextEntry(new ZipEntry(zipSrcFile.getName()));

            fileInput = new FileInputStream(zipSrcFile);
            int len = 0;
            while ((len = fileInput.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.flush();
            outStream.closeEntry();
            succeed = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            succeed = false;
        } catch (IOException e) {
            e.printStackTrace();
            succeed = false;
        } finally {
            StreamUtils.close(fileInput);
            StreamUtils.close(outStream);
        }

        if (succeed) {
            CocosLog.debug(TAG, "zipFile ( " + zipSrc +" ) succeed!");
            callback.onSuccess();
        } else {
            CocosLog.error(TAG, "Oops, zipFile ( " + zipSrc + " ) failed!");
            callback.onError();
        }

        return succeed;
    }

    /**
     * Returns -1 when the archive can't be opened; otherwise it returns a total accumulated from
     * each entry's getSize. That total is used for progress and for the free-space check.
     */
    public static long getUncompressedSize(String zipFile) {
        ZipFile zFile = null;
        try {
            zFile = new ZipFile(zipFile);
        } catch (IOException e1) {
            e1.printStackTrace();
            return -1;
        }

        long uncompressedSize = -1;
        Enumeration<?> entryList = zFile.entries();
        while (entryList.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entryList.nextElement();
            uncompressedSize += entry.getSize();
        }
        StreamUtils.close(zFile);
        return uncompressedSize;
    }

    /**
     * Asks SpaceChecker whether the archive's uncompressed total fits. ZipCallbackRelay uses this
     * to relabel an extraction error as lack of space.
     */
    public static boolean hasSpaceToUnzip(final String zipFile) {
        long uncompressedSize = getUncompressedSize(zipFile);
        return SpaceChecker.hasFreeSpace(uncompressedSize);
    }

    public static boolean extractZip(String zipFile, String dstPath,
                                     boolean isToRoot, ZipCallback callback) {

        // A no-op callback lets the rest of the method call listeners without null checks;
        // unzipFile relies on this by passing null.
        if (callback == null) {
            callback = new ZipCallback() {
                public boolean isCancelled() {
                    return false;
                }
                public void onSuccess() {}
                public void onProgress(float progress) {}
                public void onError(String errorInfo) {}
                public void onCancel() {}
            };
        }

        String destDirectory = FileUtils.normalizeDirPath(dstPath);
        // With isToRoot, files go into a subfolder under the destination, named by
        // FileUtils.getBaseName of the archive. Otherwise they go straight into the destination.
        String dstRoot = isToRoot ? destDirectory + FileUtils.getBaseName(zipFile, false) + '/' : destDirectory;
        final ZipCallback zipCallback = callback;
        boolean succeed = false;
        boolean isCancelled = false;
        String errorInfo = "UNKNOWN";
        long uncompressedSize = getUncompressedSize(zipFile);
        long currentUnpackedSize = 0;

        ZipFile zFile = null;
        InputStream streamFromZip = null;
        try {
            int BUFFER_SIZE = 100 * 1024;
            byte[] inflateBuffer = new byte[BUFFER_SIZE];

            zFile = new ZipFile(zipFile);
            File dstRootDir = new File(dstRoot);
            float lastProgress = 0.0f;
            Enumeration<?> entryList = zFile.entries();
            while (entryList.hasMoreElements()) {
                // Cancellation is checked before each entry and again after each read below, so
                // once it is seen no further data is written.
                if (zipCallback.isCancelled()) {
                    isCancelled = true;
                    break;
                }

                ZipEntry entry = (ZipEntry) entryList.nextElement();
                streamFromZip = zFile.getInputStream(entry);
                String fullPath = dstRoot + entry.getName();

                File entryFile = new File(fullPath);
                // Resolves both paths canonically and rejects an entry such as ../a.txt that would
                // escape the destination. The thrown IOException ends extraction, and its message
                // reaches onError.
                if (!isInsideDir(dstRootDir, entryFile)) {
                    throw new IOException("Invalid zip entry: " + entry.getName());
                }
                // Directory entries only create the folder. File entries create their parent
                // folders too, because an archive may list a file before, or without, its
                // directory entry.
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                    continue;
                }
                File entryDstDir = entryFile.getParentFile();
                entryDstDir.mkdirs();
                int readZipLen = 0;
                FileOutputStream streamToExtractedFile = new FileOutputStream(
                        fullPath);
                while ((readZipLen = streamFromZip.read(inflateBuffer)) != -1) {
                    if (zipCallback.isCancelled()) {
                        isCancelled = true;
                        break;
                    }

                    currentUnpackedSize += readZipLen;
                    // Percent of the expected total. A report is sent only while below 100 and
                    // more than one point past the last report. With a total of 1000 bytes, reads
                    // of 25 and then 5 give 2.5, which is reported, then 3.0, which is skipped as
                    // only 0.5 higher.
                    float progress = currentUnpackedSize * 100.0f / uncompressedSize;
                    if (progress < 100 && progress - lastProgress > 1) {
                        zipCallback.onProgress(progress);
                        lastProgress = progress;
                    }

                    streamToExtractedFile.write(inflateBuffer, 0, readZipLen);
                }
                // Closes the output file even when the inner loop broke on cancellation, which
                // leaves a partially written file in place.
                StreamUtils.close(streamToExtractedFile);

            }

            succeed = !isCancelled;
        } catch (IOException e1) {
            succeed = false;
            errorInfo = e1.getMessage();
            e1.printStackTrace();
        } finally {
            StreamUtils.close(streamFromZip);
            StreamUtils.close(zFile);
        }

        // Cancellation wins over both success and error, and is also reported when the callback
        // turns cancelled after the loop has finished. On success, 100 percent is reported
        // explicitly because the loop never sends it.
        if(zipCallback.isCancelled() || isCancelled){
            zipCallback.onCancel();
        } else if (succeed) {
            zipCallback.onProgress(100.0f);
            zipCallback.onSuccess();
        } else {
            zipCallback.onError(errorInfo);
        }

        return succeed;
    }

    /**
     * The separator is appended to the base before the prefix test, so a sibling such as
     * /data/out2 is not mistaken for a child of /data/out.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * Delegates with Thread.NORM_PRIORITY; the outcome arrives only through the callback.
     */
    public static void unzipFileAsync(String zipFile, String dstPath,
                                      boolean isToRoot, ZipCallback callback) {
        unzipFileAsync(zipFile, dstPath, isToRoot, Thread.NORM_PRIORITY, callback);
    }

    public static void unzipFileAsync(String zipFile, String dstPath,
                                      ZipCallback callback) {
        unzipFileAsync(zipFile, dstPath, false, callback);
    }

    /**
     * Starts a new thread on each call, so concurrent calls extract in parallel. The caller gets
     * no handle to the thread and learns the outcome only through the callback.
     */
    public static void unzipFileAsync(String zipFile, String dstPath,
                                      boolean isToRoot, int threadPriority, ZipCallback callback) {
        UnzipTask task = new UnzipTask(zipFile, dstPath, isToRoot, callback);
        Thread thread = new Thread(task);
        thread.setPriority(threadPriority);
        thread.start();
    }

    /**
     * Synchronous extraction into dstPath with no listener; returns whether it succeeded without
     * cancellation.
     */
    public static boolean unzipFile(String zipFile, String dstPath) {
        return extractZip(zipFile, dstPath, false, null);
    }
}
