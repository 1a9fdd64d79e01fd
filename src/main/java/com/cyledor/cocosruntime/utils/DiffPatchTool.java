/*
 * Loads the old file and the patch fully into memory, then lets jbsdiff write the result to the
 * new path.
 */
package com.cyledor.cocosruntime.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import io.sigpipe.jbsdiff.Patch;

/**
 * Applies a bsdiff patch: old file + patch gives the new file.
 */
public class DiffPatchTool {

    /**
     * Writes newPath from oldPath and patchPath; returns false (and leaves no new file) on failure.
     */
    public boolean applyPatch(String oldPath, String newPath, String patchPath) {
        OutputStream out = null;
        // The new file is deleted on every failure, including one while reading the inputs, so a
        // file already at newPath is gone after any failed call.
        File newFile = new File(newPath);
        try {
            byte[] oldBytes = Files.readAllBytes(new File(oldPath).toPath());
            byte[] patchBytes = Files.readAllBytes(new File(patchPath).toPath());
            out = new FileOutputStream(newFile);
            Patch.patch(oldBytes, patchBytes, out);
            // Closing is inside the try, so a failed flush also counts as failure.
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
            newFile.delete();
            return false;
        }
    }
}
