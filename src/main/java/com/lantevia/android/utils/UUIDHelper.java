/*
 * Returns a fresh random UUID in its standard 36-character hyphenated text form.
 */
package com.lantevia.android.utils;

import java.util.UUID;

/**
 * 生成UUID
 */
public class UUIDHelper {

    /**
     * 获取完整UUID
     * @return UUID
     */
    public static String getUUID(){
       return UUID.randomUUID().toString();
    }
}
