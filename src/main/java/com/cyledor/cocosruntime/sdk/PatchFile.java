/*
 * Holds one manifest entry's md5, address and size, all fixed by the constructor.
 */
package com.cyledor.cocosruntime.sdk;

/**
 * A patch file listed in the manifest: its md5, its download address and its size.
 */
public class PatchFile {
    private final String md5;
    private final String url;
    /**
     * Kept as an int, so a size above Integer.MAX_VALUE bytes cannot be held.
     */
    private final int size;
    private int version;

    public PatchFile(String md5, String url, int size) {
        this.md5 = md5;
        this.url = url;
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Where the patch is, as the manifest gives it.
     */
    public String getPath() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public int getSize() {
        return size;
    }
}
