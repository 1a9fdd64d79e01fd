/*
 * Handles the settings server's reply. When the JSON body's status is "ok", it merges the data
 * object into the owning SettingsManager and writes the manager's full settings,
 * deflate-compressed, to the cache file. The static inflateToString and compressString are the
 * pair used to read and write that cache: UTF-8 text compressed with java.util.zip at level 9 and
 * restored the same way. Failures are only logged and leave the in-memory and cached settings as
 * they were.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsCallback implements HttpCallback {
    /**
     * The manager that receives parsed settings, set by the package-private constructor.
     */
    SettingsManager settings;

    public SettingsCallback() {
    }

    SettingsCallback(SettingsManager setting) {
        this.settings = setting;
    }

    /**
     * Returns "" for an empty array. On a decompression error it returns whatever was inflated
     * before the failure. The loop also stops when no output is produced and the inflater needs
     * input or a dictionary, so truncated data cannot loop forever.
     */
    public static String inflateToString(byte[] byteArr) throws UnsupportedEncodingException {
        String result = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(byteArr.length);
        if (byteArr.length > 0) {
            Inflater decompress = new Inflater();

            try {
                try {
                    decompress.setInput(byteArr);
                    byte[] buf = new byte[1024];

                    while(!decompress.finished()) {
                        int cnt = decompress.inflate(buf);
                        if (cnt == 0 && (decompress.needsInput() || decompress.needsDictionary())) {
                            break;
                        }
                        bos.write(buf, 0, cnt);
                    }
                } finally {
                    decompress.end();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        result = new String(bos.toByteArray(), "UTF-8");
        return result;
    }

    private static byte[] deflate(byte[] input, int offset, int length, int level) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(length);
        Deflater compresser = new Deflater();

        try {
            compresser.setLevel(9);
            compresser.setInput(input, 0, length);
            // finish marks the input complete, so the loop can drain output until finished() with
            // no further input.
            compresser.finish();
            byte[] buf = new byte[1024];

            while(!compresser.finished()) {
                int cnt = compresser.deflate(buf);
                bos.write(buf, 0, cnt);
            }
        } finally {
            // end frees the native compressor memory even if compression throws.
            compresser.end();
        }

        return bos.toByteArray();
    }

    public static byte[] compressString(String str) throws UnsupportedEncodingException {
        byte[] inputs = str.getBytes("UTF-8");
        return deflate(inputs, 0, inputs.length, 9);
    }

    @Override
    public void onFailure() {
        Logger.logDebug("load setting from server failed");
    }

    @Override
    public void onSuccess(String response) {
        Logger.logDebug("load setting from server " + response);

        try {
            JSONObject resultObj = new JSONObject(response);
            String result = resultObj.getString("status");
            // Any other status is ignored; a missing status or data key raises a JSONException,
            // which is only logged.
            if (result.equals("ok")) {
                JSONObject data = resultObj.getJSONObject("data");
                if (data != null) {
                    this.settings.parseSettings(data.toString());
                    JSONObject cacheObj = new JSONObject();
                    // Iterates the merged map, so the file holds every known section, not only
                    // those in this response.
                    Iterator iterator = this.settings.settings.entrySet().iterator();

                    while(iterator.hasNext()) {
                        Entry<String, Map<String, Object>> entry = (Entry)iterator.next();
                        String key = entry.getKey();
                        Map<String, Object> info = entry.getValue();

                        try {
                            // Each section map becomes a nested JSON object, giving the same
                            // section-to-keys shape that parseSettings reads back.
                            cacheObj.put(key, new JSONObject(info));
                        } catch (JSONException e) {
                            Logger.logDebug("save cache exception " + e.getMessage());
                        }
                    }

                    String filePath1 = this.settings.getCacheFilePath();

                    try {
                        // A failed write is only logged, since the in-memory settings were already
                        // updated.
                        FailureSaveCallback.writeToPath(filePath1, compressString(cacheObj.toString()));
                    } catch (IOException e) {
                        Logger.logDebug("write file exception " + e.getMessage());
                    }

                    return;
                }
            }
        } catch (JSONException e) {
            Logger.logDebug("loadSettingFromServer exception, " + e.getMessage());
        }

    }
}
