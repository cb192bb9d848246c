/*
 * Wraps fastjson's parse calls so that malformed text gives null instead of an exception, which
 * means callers must check every result for null.
 */
package com.belvaren.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * fastjson parsing that answers null, rather than throwing, for a body that does not parse.
 */
public class FjsonUtil {

    public static JSONObject parseObject(String text) {
        try {
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T parseObject(String text, Class<T> type) {
        try {
            return JSON.parseObject(text, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> parseArray(String text, Class<T> type) {
        try {
            return JSON.parseArray(text, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
