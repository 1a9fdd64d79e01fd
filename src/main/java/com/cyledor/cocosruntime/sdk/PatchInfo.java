/*
 * Describes a patch by name, MD5, version and size, with an optional link to a PatchFile. The
 * no-argument constructor sets empty strings, version 0 and no file. Size is set only through
 * setSize and is 0 otherwise. getFileMd5, getFilePath and getFileVersion read through to the
 * linked PatchFile, so a file must be set before they are called.
 */
package com.cyledor.cocosruntime.sdk;

public class PatchInfo {
    private String name;
    private String md5;
    private int version;
    private PatchFile file = null;
    private int size;

    public PatchInfo() {
        this.name = "";
        this.md5 = "";
        this.version = 0;
        this.file = null;
    }

    public PatchInfo(String name, String md5, int version, PatchFile file) {
        this.name = name;
        this.md5 = md5;
        this.version = version;
        this.file = file;
    }

    public String getName() {
        return this.name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setFile(PatchFile file) {
        this.file = file;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getVersion() {
        return this.version;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public PatchFile getFile() {
        return this.file;
    }

    /**
     * Throws NullPointerException when no file is linked, for example after the no-argument
     * constructor; the same holds for the two accessors below.
     */
    public String getFileMd5() {
        return file.getMd5();
    }

    public String getFilePath() {
        return this.file.getPath();
    }

    public int getFileVersion() {
        return this.file.getVersion();
    }
}
