/*
 * Carries one HTTP call from a worker thread to a main-thread listener. run() makes attempts
 * through attempt(), which builds the URL or body, opens an HttpURLConnection, classifies the
 * status and either reads the body or streams it into a file. Failed attempts are retried while
 * DefaultRetryPolicy allows, and the outcome then becomes parse-and-finish callbacks, a cache
 * fallback or onRequestFailed. Every callback goes through deliver(), which posts it to the main
 * looper and drops it if the volatile canceled flag is set by the time it runs.
 */
package com.xdroid.request.base;

import android.os.Handler;
import android.os.Looper;

import com.welmeza.nettrailer.req.HttpState;
import com.xdroid.request.config.DataType;
import com.xdroid.request.ex.RequestParams;
import com.xdroid.request.interfaces.OnRequestListener;
import com.xdroid.request.network.HttpException;
import com.xdroid.request.response.NetworkResponse;
import com.xdroid.request.response.Response;
import com.xdroid.request.retry.DefaultRetryPolicy;
import com.xdroid.request.retry.RetryPolicy;
import com.xdroid.request.utils.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个请求：run() 在工作线程执行（含重试），回调投递到主线程；取消后不再回调
 */
public class Request<T> implements Runnable {

    private static final String UTF8 = "UTF-8";

    public final Object tag;
    public final String url;
    public final String method;
    private final RequestParams params;
    private final String cookie;
    private final Map<String, String> cache;
    private final String cacheKey;
    private final File downloadFile;
    private final boolean multipart;
    private final OnRequestListener<T> listener;
    /**
     * Each request gets its own policy, so retry counts never carry over between requests.
     */
    private final RetryPolicy retryPolicy = new DefaultRetryPolicy();
    /**
     * Written by the worker thread in attempt(); run() copies it into a local before posting, so
     * the callback sees the response of the successful attempt.
     */
    private NetworkResponse networkResponse;
    /**
     * Volatile because cancel() is called from other threads while the worker and the main thread
     * read the flag.
     */
    private volatile boolean canceled;

    /**
     * @param cache        保存响应体的缓存（仅 sendGet），null 表示不缓存
     * @param downloadFile 下载目标文件，null 表示普通请求
     * @param multipart    是否以 multipart/form-data 上传
     */
    public Request(Object tag, String method, String url, RequestParams params, String cookie,
                   Map<String, String> cache, String cacheKey, File downloadFile, boolean multipart,
                   OnRequestListener<T> listener) {
        this.tag = tag;
        this.method = method;
        this.url = url;
        // An empty RequestParams stands in for null, so attempt() can always encode and iterate
        // the params.
        this.params = params != null ? params : new RequestParams();
        this.cookie = cookie;
        this.cache = cache;
        this.cacheKey = cacheKey;
        this.downloadFile = downloadFile;
        this.multipart = multipart;
        this.listener = listener;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // A request cancelled while still queued ends here, without even onRequestPrepare.
        if (canceled) {
            return;
        }
        deliver(() -> listener.onRequestPrepare(this));
        Response<T> response;
        while (true) {
            // With the default policy: attempt one fails, retry() raises the count to 1 and
            // onRequestRetry(1) is posted; attempt two fails, the count reaches 2, retry()
            // rethrows and the loop ends. So at most two attempts run.
            response = attempt();
            // Cancellation stops the loop only after the current attempt returns; the attempt
            // itself is not interrupted.
            if (response.isSuccess() || canceled) {
                break;
            }
            try {
                retryPolicy.retry(response.error);
            } catch (HttpException e) {
                break;
            }
            final int count = retryPolicy.getCurrentRetryCount();
            final HttpException previous = response.error;
            deliver(() -> listener.onRequestRetry(this, count, previous));
        }
        final Response<T> last = response;
        if (last.isSuccess()) {
            // Only sendGet passes a map. The body is stored before the listener parses it, so a
            // body the listener rejects still serves as a later fallback.
            if (cache != null) {
                cache.put(cacheKey, (String) last.result);
            }
            final NetworkResponse raw = networkResponse;
            deliver(() -> {
                if (!listener.onParseNetworkResponse(this, raw, last.result)) {
                    listener.onRequestFailed(this, new HttpException(HttpState.ERROR_PARSE, "parse failed: " + url));
                } else if (!canceled) {
                    listener.onRequestFinish(this, last.headers, last.result);
                    listener.onDone(this, last.headers, last.result, DataType.NETWORK_DATA);
                }
            });
            return;
        }
        // The fallback applies only when a map is present and an earlier successful GET stored a
        // body under the same key. Cached data is delivered with empty headers.
        final T kept = cache != null ? (T) cache.get(cacheKey) : null;
        if (kept != null) {
            final Map<String, String> none = Collections.emptyMap();
            deliver(() -> {
                listener.onCacheDataLoadFinish(this, none, kept);
                listener.onDone(this, none, kept, DataType.CACHE_DATA);
            });
        } else {
            deliver(() -> listener.onRequestFailed(this, last.error));
        }
    }

    /**
     * 在主线程回调；执行时已取消则丢弃
     */
    private void deliver(final Runnable callback) {
        // The canceled check runs when the main thread executes the callback, not when it is
        // posted. A cancel on the main thread therefore also drops callbacks that are already
        // queued.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!canceled) {
                callback.run();
            }
        });
    }

    /**
     * 一次尝试，错误码取 HttpState 的编号
     */
    @SuppressWarnings("unchecked")
    private Response<T> attempt() {
        HttpURLConnection c = null;
        try {
            String query = HttpUtils.encode(params.getParams(), UTF8);
            // GET and DELETE carry params in the query string; other methods send them as a form
            // body. Example: a url ending in ?x=1 with params a=1 and b=2 gets &a=1&b=2 appended,
            // a url without a question mark gets ?a=1&b=2, and with no params the url is used
            // unchanged.
            boolean inUrl = "GET".equals(method) || "DELETE".equals(method);
            String target = inUrl && query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url;
            c = (HttpURLConnection) new URL(target).openConnection();
            // Connect and read timeouts both come from the policy, 10000 ms each with the default
            // one.
            c.setConnectTimeout(retryPolicy.getCurrentTimeout());
            c.setReadTimeout(retryPolicy.getCurrentTimeout());
            // Redirects are not followed. Any 3xx becomes ERROR_REDIRECT, with the Location header
            // in its message.
            c.setInstanceFollowRedirects(false);
            c.setRequestMethod(method);
            if (cookie != null && cookie.length() > 0) {
                c.setRequestProperty("Cookie", cookie);
            }
            // Multipart takes precedence. upload() uses POST, so its params go into parts and
            // never into the URL or a form body.
            if (multipart) {
                writeMultipart(c);
            } else if (!inUrl) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = c.getOutputStream();
                out.write(query.getBytes(UTF8));
                out.close();
            }
            int code = c.getResponseCode();
            // Checked in this order: 304 is a redirect, 401 and 403 are unauthorized, and anything
            // else outside 200-299, such as 404 or 500, is a server error.
            if (code >= 300 && code < 400) {
                throw new HttpException(HttpState.ERROR_REDIRECT, "redirect " + code + " " + c.getHeaderField("Location"));
            } else if (code == 401 || code == 403) {
                throw new HttpException(HttpState.ERROR_UNAUTHORIZED, "unauthorized " + code);
            } else if (code < 200 || code >= 300) {
                throw new HttpException(HttpState.ERROR_SERVER, "server error " + code);
            }
            Map<String, String> headers = new HashMap<>();
            // HttpURLConnection reports the status line under a null key, which is skipped. For a
            // repeated header, getHeaderField keeps only the last value.
            for (String name : c.getHeaderFields().keySet()) {
                if (name != null) {
                    headers.put(name, c.getHeaderField(name));
                }
            }
            Object result;
            byte[] data;
            if (downloadFile != null) {
                File dir = downloadFile.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                OutputStream out = new FileOutputStream(downloadFile);
                long size;
                try {
                    // The content length is -1 when the server sends none, and that value is
                    // passed on as the progress total.
                    size = copy(c.getInputStream(), out, c.getContentLength(), -1, null);
                } finally {
                    out.close();
                }
                data = new byte[0];
                // A download of zero bytes counts as an empty response. For downloads the
                // NetworkResponse body is always empty.
                result = size > 0 ? downloadFile : null;
            } else {
                data = HttpUtils.readAll(c.getInputStream());
                // An empty body, as from a 204, yields null here and so an ERROR_RESPONSE_NULL
                // failure, which may be retried.
                result = data.length > 0 ? new String(data, UTF8) : null;
            }
            if (result == null) {
                throw new HttpException(HttpState.ERROR_RESPONSE_NULL, "empty response " + code);
            }
            networkResponse = new NetworkResponse(code, headers, data);
            return Response.success((T) result, headers);
        } catch (HttpException e) {
            return Response.error(e);
        } catch (UnknownHostException e) {
            return Response.error(new HttpException(HttpState.ERROR_NOT_NETWORK, "no network: " + e));
        } catch (SocketTimeoutException e) {
            return Response.error(new HttpException(HttpState.ERROR_SOCKET_TIMEOUT, "timeout: " + e));
        } catch (ConnectException e) {
            return Response.error(new HttpException(HttpState.ERROR_NO_CONNECTION, "cannot connect: " + e));
        } catch (Exception e) {
            return Response.error(new HttpException(HttpState.ERROR_UNKNOW, "unknown: " + e));
        } finally {
            if (c != null) {
                // Runs on every path, including failures, so each attempt's connection is closed
                // before a retry opens a new one.
                c.disconnect();
            }
        }
    }

    /**
     * multipart/form-data：文件参数为文件段，其余为表单字段
     */
    private void writeMultipart(HttpURLConnection c) throws IOException {
        // The boundary is derived from nanoTime, so each attempt writes a fresh one.
        String boundary = "----XRequestBoundary" + System.nanoTime();
        c.setDoOutput(true);
        // Chunked streaming in 32 KiB chunks sends the parts without first buffering the whole
        // body to learn its length.
        c.setChunkedStreamingMode(32 * 1024);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = c.getOutputStream();
        int fileIndex = 0;
        // Parts follow the TreeMap's key order, and fileIndex counts only File values. Params
        // avatar (file), name (text) and photo (file) therefore report progress as file 0 and file
        // 1.
        for (Map.Entry<String, Object> e : params.getParams().entrySet()) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
            if (e.getValue() instanceof File) {
                File file = (File) e.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                out.write((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                        + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes(UTF8));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out, file.length(), fileIndex++, file);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes(UTF8));
            } else {
                Object v = e.getValue();
                // A null text value is sent as an empty field.
                out.write((head + "\r\n\r\n" + (v == null ? "" : v) + "\r\n").getBytes(UTF8));
            }
        }
        // The closing boundary, with its trailing --, ends the multipart body.
        out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
        out.close();
    }

    /**
     * 复制流并回报进度：file 为 null 时是下载进度，否则是第 fileIndex 个文件的上传进度
     */
    private long copy(InputStream in, OutputStream out, final long total, final int fileIndex, final File file)
            throws IOException {
        // Progress is posted once per read of up to 32 KiB, so a 100 KiB file yields at least four
        // upload callbacks. Each is dropped if the request is cancelled by the time it runs.
        byte[] buf = new byte[32 * 1024];
        long done = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            done += n;
            // Copied into a final local, so each posted callback reports the count at the moment
            // it was posted.
            final long sofar = done;
            if (file == null) {
                deliver(() -> listener.onRequestDownloadProgress(this, sofar, total));
            } else {
                deliver(() -> listener.onRequestUploadProgress(this, sofar, total, fileIndex, file));
            }
        }
        return done;
    }
}
