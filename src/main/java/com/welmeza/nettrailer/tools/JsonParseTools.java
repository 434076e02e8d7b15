/*
 * Wraps one shared Gson instance; Gson is thread-safe, so the static instance can serve all
 * callers.
 */
package com.welmeza.nettrailer.tools;

import com.google.gson.Gson;

/**
 * Json 解析
 */
public class JsonParseTools {
    private static final Gson gson = new Gson();

    // 空串或解析失败返回 null
    public static <T> T fromJsonObject(String json, Class<T> cls) {
        try {
            // Malformed JSON or a type mismatch is logged and returned as null.
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            LogUtil.e("json 解析失败: " + e.getMessage());
            return null;
        }
    }
}
