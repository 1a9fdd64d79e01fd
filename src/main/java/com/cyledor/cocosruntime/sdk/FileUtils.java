/*
 * Static helpers that report failure by returning false or null instead of throwing; the copy and
 * write helpers create missing parent directories first. Paths under a directory are built by
 * plain string concatenation, so directory arguments must end with a slash, which normalizeDirPath
 * adds. The md5 helpers and checkScripts verify content on disk, and readJson feeds hasFile.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * File helpers of the runtime shell: paths, copies, md5 checks and JSON files.
 */
public class FileUtils {
    public static final String TAG = "CocosRuntimeFileUtils";

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // True when the directory already exists or was created. False when the path is an
        // existing plain file or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static String normalizeDirPath(String path) {
        // E.g. "games/a" becomes "games/a/"; a path already ending in a slash is returned as is.
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        try {
            // A missing path counts as deleted and returns true.
            return deleteRecursively(new File(path));
        } catch (IOException e) {
            CocosLog.error(TAG, e.getMessage());
            return false;
        }
    }

    public static boolean deleteRecursively(File file) throws IOException {
        if (!file.exists()) {
            return true;
        }
        // listFiles gives null for a plain file. Children are deleted first because File.delete
        // fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child that cannot be deleted throws and stops the walk, leaving the rest in
                // place.
                deleteRecursively(child);
            }
        }
        if (!file.delete()) {
            throw new IOException("Cannot delete " + file.getAbsolutePath());
        }
        return true;
    }

    public static boolean copyFile(String src, String dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dstFile = new File(dst);
            if (dstFile.getParentFile() != null) {
                dstFile.getParentFile().mkdirs();
            }
            in = new FileInputStream(src);
            // Any existing destination is overwritten.
            out = new FileOutputStream(dstFile);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            CocosLog.error(TAG, "copyFile ( " + src + " ) failed: " + e.getMessage());
            return false;
        } finally {
            StreamUtils.close(in);
            StreamUtils.close(out);
        }
    }

    public static boolean move(String src, String dst) {
        deleteFile(dst);
        // A rename is tried first. When it fails, e.g. across file systems, the content is copied
        // and then the source is deleted.
        if (new File(src).renameTo(new File(dst))) {
            return true;
        }
        return copyFile(src, dst) && deleteFile(src);
    }

    /**
     * Lower-case hex md5 of a file, or null when it cannot be read.
     */
    public static String getFileMd5(String path) {
        // A null, missing or directory path gives null without opening anything.
        if (!fileExists(path) || new File(path).isDirectory()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff keeps the byte unsigned, e.g. -1 becomes "ff" and 10 becomes
                // "0a", giving 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtils.close(in);
        }
    }

    public static boolean verifyMd5(String path, String md5) {
        String fileMd5 = getFileMd5(path);
        // A null on either side fails the check. The match ignores case, so an upper-case expected
        // value also passes.
        return fileMd5 != null && md5 != null && fileMd5.equalsIgnoreCase(md5);
    }

    public static String readText(String path) {
        if (!fileExists(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded as UTF-8 only after the whole file is read, so a multi-byte
            // character split across two buffer reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            StreamUtils.close(in);
        }
    }

    /**
     * The JSON object in a file, or null when it is missing or not valid JSON.
     */
    public static JSONObject readJson(String path) {
        String text = readText(path);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            CocosLog.error(TAG, "Invalid json in " + path);
            return null;
        }
    }

    public static boolean writeFile(String path, String text) {
        OutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            // Written as UTF-8, the encoding readText expects; any earlier file content is
            // replaced.
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            CocosLog.error(TAG, "writeFile ( " + path + " ) failed: " + e.getMessage());
            return false;
        } finally {
            StreamUtils.close(out);
        }
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * The file name, without its last extension when withExt is false.
     */
    public static String getBaseName(String path, boolean withExt) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // E.g. "res.zip.temp" without the extension gives "res.zip"; a name with no dot is
        // returned whole.
        return withExt || dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * Names of the files in dir that start with prefix and end with suffix.
     */
    public static List<String> listFileNames(String dir, String prefix, String suffix) {
        List<String> names = new ArrayList<String>();
        // A null dir, or one that cannot be listed, gives an empty list; the order is whatever
        // File.list returns.
        String[] files = dir == null ? null : new File(dir).list();
        if (files != null) {
            for (String name : files) {
                if (name.startsWith(prefix) && name.endsWith(suffix)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /**
     * Whether the group json at path is the one of the named group (its "name").
     */
    public static boolean hasFile(String path, String name) {
        JSONObject json = readJson(path);
        // A missing or unreadable json gives false.
        return json != null && json.optString("name").equals(name);
    }

    /**
     * Each entry of files is a path under dir that must be a file there.
     */
    public static boolean checkFilesComplete(String dir, JSONArray files) {
        // An empty array passes; checking stops at the first missing file.
        for (int i = 0; i < files.length(); i++) {
            if (!new File(dir + files.optString(i)).isFile()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each entry of scripts is {"name", "md5"}: a file under dir that must have that md5.
     */
    public static boolean checkScripts(String dir, JSONArray scripts) {
        for (int i = 0; i < scripts.length(); i++) {
            JSONObject script = scripts.optJSONObject(i);
            // A non-object entry fails the whole check, as does any md5 mismatch.
            if (script == null || !verifyMd5(dir + script.optString("name"), script.optString("md5"))) {
                return false;
            }
        }
        return true;
    }
}
