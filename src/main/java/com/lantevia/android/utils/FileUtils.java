/*
 * Reads a whole file into one byte array sized from the file's length, decodes it as UTF-8 and
 * parses it with org.json; read and parse errors are logged through LogUtil and end in null.
 */
package com.lantevia.android.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件读写工具
 */
public class FileUtils {

    /**
     * Reads a UTF-8 JSON file; null when the file is missing, unreadable or not a JSON object.
     */
    public static JSONObject readJsonObjectFromFile(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        try {
            FileInputStream inputStream = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked for, so it loops until the buffer is full or
            // the stream ends, and read counts only the bytes actually filled.
            while (read < buffer.length) {
                int count = inputStream.read(buffer, read, buffer.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            inputStream.close();
            // Only the first read bytes are decoded, so a stream that ended early adds no trailing
            // zero bytes to the text.
            return new JSONObject(new String(buffer, 0, read, "UTF-8"));
        } catch (IOException e) {
            LogUtil.e(e.getLocalizedMessage());
        } catch (JSONException e) {
            LogUtil.e(e.getLocalizedMessage());
        }
        return null;
    }
}
