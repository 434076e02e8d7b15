/*
 * Callbacks that Request posts to the main looper over a call's life. Prepare comes first, then
 * optional retry and progress events, then one ending: finish followed by onDone, cached data
 * followed by onDone, or failure. A callback is skipped if the request is cancelled before it
 * runs.
 */
package com.xdroid.request.interfaces;

import com.xdroid.request.base.Request;
import com.xdroid.request.config.DataType;
import com.xdroid.request.network.HttpException;
import com.xdroid.request.response.NetworkResponse;

import java.io.File;
import java.util.Map;

/**
 * 请求回调，全部在主线程调用
 */
public interface OnRequestListener<T> {

    void onRequestPrepare(Request<?> request);

    void onRequestFinish(Request<?> request, Map<String, String> headers, T result);

    void onRequestFailed(Request<?> request, HttpException httpException);

    /**
     * currentRetryCount starts at 1 for the first retry.
     */
    void onRequestRetry(Request<?> request, int currentRetryCount, HttpException previousError);

    /**
     * totalSize is -1 when the server sends no content length.
     */
    void onRequestDownloadProgress(Request<?> request, long transferredBytesSize, long totalSize);

    void onRequestUploadProgress(Request<?> request, long transferredBytesSize, long totalSize, int currentFileIndex,
                                 File currentFile);

    void onCacheDataLoadFinish(Request<?> request, Map<String, String> headers, T result);

    /**
     * @return false 表示解析失败，此时回调 onRequestFailed 而不是 onDone
     */
    boolean onParseNetworkResponse(Request<?> request, NetworkResponse networkResponse, T result);

    void onDone(Request<?> request, Map<String, String> headers, T result, DataType dataType);
}
