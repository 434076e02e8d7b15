/*
 * Raw status, headers and body of the successful attempt, handed to onParseNetworkResponse. For
 * downloads the body is empty.
 */
package com.xdroid.request.response;

import java.util.Map;

/**
 * 网络原始响应：状态码、响应头、响应体
 */
public class NetworkResponse {

    public final int statusCode;
    public final Map<String, String> headers;
    public final byte[] data;

    public NetworkResponse(int statusCode, Map<String, String> headers, byte[] data) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.data = data;
    }
}
