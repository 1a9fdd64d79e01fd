/*
 * Hashing and JSON helpers. md5 gives a lowercase hex digest of a string, and toJsonObject
 * converts a map into a JSONObject with URL-encoded keys and string values.
 */
package com.cyledor.cocosruntime.sdk;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtils {
    public static String md5(String string) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            Logger.logDebug("md5 exception " + e.getMessage());
            return "";
        }
        // each char is truncated to its low byte
        char[] chars = string.toCharArray();
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
        }
        // Each digest byte becomes two lowercase hex digits, padded with a leading zero, so byte
        // 0x0A gives 0a and the result is 32 characters long.
        byte[] hashed = md.digest(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : hashed) {
            int x = (b) & 0xFF;
            if (x < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(x));
        }
        return sb.toString();
    }

    /**
     * Keys and String values are URL-encoded as UTF-8, so the key a b becomes a+b; other values
     * are stored as given. An entry whose encoding or put fails is logged and skipped. A null map
     * throws.
     */
    public static synchronized JSONObject toJsonObject(Map<String, Object> map) {
        JSONObject jsonObj = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String field = entry.getKey();
            Object val = entry.getValue();
            try {
                if (val instanceof String) {
                    jsonObj.put(URLEncoder.encode(field, "UTF-8"), URLEncoder.encode((String) val, "UTF-8"));
                } else {
                    jsonObj.put(URLEncoder.encode(field, "UTF-8"), val);
                }
            } catch (Exception e) {
                Logger.logError("mapToJsonObj error, " + e.getMessage());
            }
        }
        return jsonObj;
    }

}
