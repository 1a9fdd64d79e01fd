/*
 * Thin static wrappers over fastjson's JSON class that turn JSON text into a typed list or into
 * one bean of the given class.
 */
package com.lantevia.android.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * fastjson 解析工具: builds beans from the JSON text the servers send.
 */
public class FastJSONParseUtil {

    public static <T> List<T> getObjects(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public static <T> T getObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
