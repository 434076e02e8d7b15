/*
 * Entry point that turns send, upload and download calls into Request objects, runs them on a pool
 * of three daemon worker threads and lets callers cancel them by tag. Each submitted request stays
 * in a shared list from submission until a main-thread task removes it after the request finishes,
 * and cancellation scans that list. One response map is shared by all requests, but only sendGet
 * hands it to its Request, which stores successful bodies in it and reads it back when the network
 * fails.
 */
package com.xdroid.request;

import android.os.Handler;
import android.os.Looper;

import com.xdroid.request.base.Request;
import com.xdroid.request.ex.RequestParams;
import com.xdroid.request.interfaces.OnRequestListener;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求入口：在小线程池上执行请求，回调在主线程，可按 tag 取消
 */
public class XRequest {

    private static XRequest instance;

    /**
     * Three threads bound concurrency, so a fourth request waits in the executor queue; if its tag
     * is cancelled meanwhile, its run() returns before any callback. Daemon threads do not keep
     * the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "XRequest");
        t.setDaemon(true);
        return t;
    });
    /**
     * Copy-on-write, so cancelAllRequestInQueueByTag can iterate while submit adds from the
     * caller's thread and the main thread removes.
     */
    private final List<Request<?>> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    /**
     * Created lazily under the class lock, so concurrent first calls still share one pool, one
     * list and one map.
     */
    public static synchronized XRequest getInstance() {
        if (instance == null) {
            instance = new XRequest();
        }
        return instance;
    }

    /**
     * GET，成功时把响应体存在 cacheKey 下，网络失败时交出缓存
     */
    public void sendGet(Object tag, String url, String cacheKey, RequestParams params,
                        OnRequestListener<String> listener, String cookie) {
        submit(new Request<>(tag, "GET", url, params, cookie, cache, cacheKey, null, false, listener));
    }

    /**
     * GET，不用缓存
     */
    public void sendGetNo(Object tag, String url, String cacheKey, RequestParams params,
                          OnRequestListener<String> listener, String cookie) {
        // Passes no map, so cacheKey has no effect here and a failure always ends in
        // onRequestFailed.
        submit(new Request<>(tag, "GET", url, params, cookie, null, cacheKey, null, false, listener));
    }

    public void sendPost(Object tag, String url, String cacheKey, RequestParams params,
                         OnRequestListener<String> listener, String cookie) {
        submit(new Request<>(tag, "POST", url, params, cookie, null, cacheKey, null, false, listener));
    }

    public void sendPut(Object tag, String url, String cacheKey, RequestParams params,
                        OnRequestListener<String> listener, String cookie) {
        submit(new Request<>(tag, "PUT", url, params, cookie, null, cacheKey, null, false, listener));
    }

    public void sendDelete(Object tag, String url, String cacheKey, RequestParams params,
                           OnRequestListener<String> listener, String cookie) {
        submit(new Request<>(tag, "DELETE", url, params, cookie, null, cacheKey, null, false, listener));
    }

    /**
     * multipart/form-data 上传，文件参数作为文件段
     */
    public void upload(Object tag, String url, RequestParams params, OnRequestListener<String> listener,
                       String cookie) {
        // Has no cache map or key, so an upload never falls back to stored data.
        submit(new Request<>(tag, "POST", url, params, cookie, null, null, null, true, listener));
    }

    /**
     * 下载到 dirPath/fileName
     */
    public void download(Object tag, String url, String dirPath, String fileName, OnRequestListener<File> listener,
                         String cookie) {
        submit(new Request<>(tag, "GET", url, null, cookie, null, null, new File(dirPath, fileName), false,
                listener));
    }

    /**
     * 取消该 tag 的全部请求（排队中、执行中、待回调的），之后不再回调
     */
    public void cancelAllRequestInQueueByTag(Object tag) {
        // Cancellation only sets a flag. An attempt already on the wire runs to its end, but no
        // retry follows and each callback not yet run on the main thread is dropped.
        for (Request<?> request : requests) {
            if (tag == null ? request.tag == null : tag.equals(request.tag)) {
                request.cancel();
            }
        }
    }

    private void submit(final Request<?> request) {
        // Added before it is queued, so a cancel issued right after the send call already finds
        // it.
        requests.add(request);
        executor.execute(() -> {
            try {
                request.run();
            } finally {
                // 排在该请求全部回调之后，取消在此之前都有效
                new Handler(Looper.getMainLooper()).post(() -> requests.remove(request));
            }
        });
    }
}
