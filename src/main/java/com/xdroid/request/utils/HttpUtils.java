/*
 * Blocking HTTP helpers for worker threads. encode builds form or query strings, readAll drains a
 * stream, and submitPostData combines both over its own connection for a one-shot form POST.
 */
package com.xdroid.request.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步 HTTP 工具（在工作线程调用）
 */
public class HttpUtils {

    /**
     * 以表单方式 POST 参数
     *
     * @return 响应体，失败或非 2xx 时为 "-1"
     */
    public static String submitPostData(String url, Map<String, String> params, String encoding) {
        // Any exception or non-2xx status yields "-1". Exceptions are logged through CLog together
        // with the url.
        HttpURLConnection c = null;
        try {
            byte[] body = encode(params, encoding).getBytes(encoding);
            c = (HttpURLConnection) new URL(url).openConnection();
            // Fixed 10-second timeouts, independent of any retry policy.
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
            int code = c.getResponseCode();
            if (code < 200 || code >= 300) {
                return "-1";
            }
            return new String(readAll(c.getInputStream()), encoding);
        } catch (Exception e) {
            CLog.e("submitPostData " + url + " : " + e);
            return "-1";
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    /**
     * 参数编码为 a=1&b=2（URL 编码）
     */
    public static String encode(Map<String, ?> params, String encoding) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Entries follow the map's iteration order, and an empty map gives "". Example: a=1 and
        // b="x y" encode as a=1&b=x+y, since URLEncoder turns a space into +. A null value gives
        // an empty value, and a File contributes its path string.
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object v = e.getValue();
            sb.append(URLEncoder.encode(e.getKey(), encoding)).append('=')
                    .append(URLEncoder.encode(v == null ? "" : v.toString(), encoding));
        }
        return sb.toString();
    }

    /**
     * 读完并关闭输入流
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // The stream is closed in finally, even when a read fails.
            in.close();
        }
        return out.toByteArray();
    }
}
