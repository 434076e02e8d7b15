/*
 * Holds request parameters keyed by name, as text or File, in a TreeMap, so encoding and multipart
 * parts follow key order. A repeated key replaces the earlier value.
 */
package com.xdroid.request.ex;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数（按名称排序保存，文本或文件）
 */
public class RequestParams {

    private final Map<String, Object> params = new TreeMap<>();

    public void putParams(String key, String value) {
        params.put(key, value);
    }

    public void putParams(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void putParams(String key, File file) {
        params.put(key, file);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
