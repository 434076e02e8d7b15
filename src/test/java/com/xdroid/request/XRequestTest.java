/*
 * Exercises XRequest's GET, POST, upload, download, cache fallback and cancel-by-tag against a
 * MockWebServer created fresh for each test. Each request gets a Rec listener that logs every
 * callback as a string, marked offMain when it is not on the main looper. The exact event lists
 * the tests assert therefore also show that callbacks arrive on the main thread. Tests wait on
 * result, which only onDone sets. The dispatcher chooses the reply by path: a 500, a fixed
 * 70000-byte body, or the path echoed back after an optional delay.
 */
package com.xdroid.request;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import com.welmeza.nettrailer.TestSupport;
import com.xdroid.request.base.Request;
import com.xdroid.request.config.DataType;
import com.xdroid.request.ex.RequestParams;
import com.xdroid.request.interfaces.OnRequestListener;
import com.xdroid.request.network.HttpException;
import com.xdroid.request.response.NetworkResponse;
import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XRequestTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    private final XRequest x = XRequest.getInstance();
    private final byte[] data = new byte[70000];

    static class Rec<T> implements OnRequestListener<T> {
        final List<String> events = new ArrayList<>();
        T result;

        void add(String e) {
            // Events off the main looper get a prefix, so any callback on another thread would
            // break the exact list comparisons.
            events.add(Looper.myLooper() == Looper.getMainLooper() ? e : "offMain:" + e);
        }

        boolean has(String e) {
            return events.contains(e);
        }

        /**
         * Returns the last event that starts with the prefix, or null if none does; the progress
         * checks use it to look only at the final count.
         */
        String last(String prefix) {
            String found = null;
            for (String e : events) {
                found = e.startsWith(prefix) ? e : found;
            }
            return found;
        }

        public void onRequestPrepare(Request<?> r) { add("prepare"); }
        public void onRequestFinish(Request<?> r, Map<String, String> h, T t) { add("finish"); }
        public void onRequestFailed(Request<?> r, HttpException e) { add("failed" + e.getHttpErrorCode()); }
        public void onRequestRetry(Request<?> r, int n, HttpException e) { add("retry" + n); }
        public void onRequestDownloadProgress(Request<?> r, long n, long total) { add("down" + n + "/" + total); }
        public void onRequestUploadProgress(Request<?> r, long n, long total, int i, File f) { add("up" + n + "/" + total); }
        public void onCacheDataLoadFinish(Request<?> r, Map<String, String> h, T t) { add("cache:" + t); }
        public boolean onParseNetworkResponse(Request<?> r, NetworkResponse n, T t) { add("parse"); return true; }
        public void onDone(Request<?> r, Map<String, String> h, T t, DataType type) {
            // This is the only place result is set, so every wait on result != null ends only
            // after onDone has run.
            result = t;
            add("done:" + type);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Forces TestSupport's static setup, which starts the shared server and sets its property
        // before any app class reads it.
        TestSupport.SERVER.baseUrl();
        // Seeded with 1, so the 70000 bytes are the same on every run, and the same array serves
        // as both the downloaded file and the uploaded one.
        new Random(1).nextBytes(data);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String p = r.getPath();
                if (p.startsWith("/fail")) {
                    return new MockResponse().setResponseCode(500);
                } else if (p.startsWith("/file")) {
                    return new MockResponse().setBody(new Buffer().write(data));
                }
                // /slow holds its headers for 500 ms and /later for 1500 ms. In the cancel test
                // this keeps A in flight when it is cancelled and lets B finish after that.
                long delay = p.startsWith("/slow") ? 500 : p.startsWith("/later") ? 1500 : 0;
                return new MockResponse().setBody("ok" + p).setHeadersDelay(delay, MILLISECONDS);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    // GET with query and cookie, then the cached body on failure; without cache the failure reaches onRequestFailed
    @Test
    public void getFallsBackToCache() throws Exception {
        RequestParams params = new RequestParams();
        params.putParams("b", "北京");
        params.putParams("a", 1);
        Rec<String> ok = new Rec<>();
        // The cache key is passed separately from the URL, and the last argument becomes the
        // Cookie header.
        x.sendGet("g", url("/ok"), "k" + server.getPort(), params, ok, "sid=7");
        TestSupport.waitFor(() -> ok.result != null);
        assertEquals("[prepare, parse, finish, done:NETWORK_DATA]", ok.events.toString());
        // The query is built in key order, a before b even though b was put first, and the value
        // is percent-encoded as UTF-8.
        assertEquals("ok/ok?a=1&b=%E5%8C%97%E4%BA%AC", ok.result);
        assertEquals("sid=7", server.takeRequest().getHeader("Cookie"));
        Rec<String> cached = new Rec<>();
        // Same key with a different URL. After the 500 and one retry, the body cached from /ok
        // under that key is delivered as CACHE_DATA instead of a failure.
        x.sendGet("g", url("/fail"), "k" + server.getPort(), params, cached, "sid=7");
        TestSupport.waitFor(() -> cached.result != null);
        assertEquals("[prepare, retry1, cache:" + ok.result + ", done:CACHE_DATA]", cached.events.toString());
        Rec<String> none = new Rec<>();
        // sendGetNo with a new key has no cached body to fall back on, so after one retry
        // onRequestFailed receives error code 3.
        x.sendGetNo("g", url("/fail"), "n" + server.getPort(), params, none, null);
        TestSupport.waitFor(() -> none.has("failed3"));
        assertEquals("[prepare, retry1, failed3]", none.events.toString());
    }

    @Test
    public void postSendsUtf8Form() throws Exception {
        RequestParams params = new RequestParams();
        params.putParams("name", "张三");
        params.putParams("n", 5);
        Rec<String> rec = new Rec<>();
        x.sendPost("p", url("/post"), "p", params, rec, null);
        TestSupport.waitFor(() -> rec.result != null);
        RecordedRequest r = server.takeRequest();
        assertEquals("POST", r.getMethod());
        // The form body is URL-encoded UTF-8 with its keys in order, n before name.
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", r.getHeader("Content-Type"));
        assertEquals("n=5&name=%E5%BC%A0%E4%B8%89", r.getBody().readUtf8());
        assertEquals("ok/post", rec.result);
    }

    @Test
    public void uploadSendsMultipartWithProgress() throws Exception {
        File file = tmp.newFile("car.jpg");
        Files.write(file.toPath(), data);
        RequestParams params = new RequestParams();
        params.putParams("driveCodeImg", file);
        params.putParams("driverName", "李四");
        Rec<String> rec = new Rec<>();
        x.upload("u", url("/up"), params, rec, null);
        TestSupport.waitFor(() -> rec.result != null);
        // The last upload progress event covers the whole 70000-byte file.
        assertEquals("up70000/70000", rec.last("up"));
        RecordedRequest r = server.takeRequest();
        assertTrue(r.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
        // Decoding as ISO-8859-1 maps each byte to one char, so the raw file bytes and the UTF-8
        // bytes of the text field can be matched inside the body string.
        String body = r.getBody().readString(StandardCharsets.ISO_8859_1);
        // The file part carries the field name, the file name, an image/jpeg type and the raw
        // bytes, followed by CRLF.
        assertTrue(body.contains("name=\"driveCodeImg\"; filename=\"car.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n"
                + new String(data, StandardCharsets.ISO_8859_1) + "\r\n"));
        assertTrue(body.contains("name=\"driverName\"\r\n\r\n"
                + new String("李四".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1) + "\r\n"));
    }

    @Test
    public void downloadWritesFileWithProgress() throws Exception {
        Rec<File> rec = new Rec<>();
        // The apk folder under the temp root does not exist beforehand. The result File must be
        // that folder plus app.apk, and its bytes must equal the served body.
        x.download("d", url("/file"), tmp.getRoot() + "/apk", "app.apk", rec, null);
        TestSupport.waitFor(() -> rec.result != null);
        assertEquals("down70000/70000", rec.last("down"));
        assertEquals(new File(tmp.getRoot(), "apk/app.apk"), rec.result);
        assertArrayEquals(data, Files.readAllBytes(rec.result.toPath()));
    }

    @Test
    public void cancelByTagStopsOnlyThatTag() {
        Rec<String> cancelled = new Rec<>();
        Rec<String> other = new Rec<>();
        // Both requests pass null params; the server holds A's headers for 500 ms and B's for 1500
        // ms.
        x.sendGetNo("A", url("/slow"), "a", null, cancelled, null);
        x.sendGetNo("B", url("/later"), "b", null, other, null);
        TestSupport.waitFor(() -> cancelled.has("prepare"));
        // Cancelled once A has prepared, A gets no further callback, not even failed or done,
        // while B under its own tag still completes.
        x.cancelAllRequestInQueueByTag("A");
        TestSupport.waitFor(() -> other.result != null);
        assertEquals("[prepare]", cancelled.events.toString());
        assertEquals("ok/later", other.result);
    }
}
