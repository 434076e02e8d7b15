/*
 * Drives the app's shared request path from a real activity and checks which toast each failure
 * produces. Targets are a local MockWebServer, a port with no listener and a host that cannot
 * resolve. expect sends one uncached GET through the activity's result handler and waits for the
 * toast count to rise. It then compares the newest toast, with the URL as the assertion message so
 * a failure names its case.
 */
package com.welmeza.nettrailer;

import static org.junit.Assert.assertEquals;

import com.welmeza.nettrailer.activity.activity.RegistrationAgreementActivity;
import com.welmeza.nettrailer.req.RequestWrap;
import com.xdroid.request.ex.RequestParams;
import java.net.InetAddress;
import java.net.ServerSocket;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RequestErrorsTest {
    private BasicActivity activity;

    private void expect(String url, String toast) {
        int shown = ShadowToast.shownToastCount();
        activity.requst(url, url, activity.resultHandler, RequestWrap.RQGET_NOCACHE, new RequestParams(), "");
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(url, toast, ShadowToast.getTextOfLatestToast());
    }

    // each HttpState error code of a request reaches its toast
    @Test
    public void errorCodesReachTheirToasts() throws Exception {
        // Touching SERVER runs TestSupport's static setup, which sets the server property before
        // the activity loads any app class.
        TestSupport.SERVER.baseUrl();
        activity = Robolectric.buildActivity(RegistrationAgreementActivity.class).setup().get();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // The path is the status to return, so /401 answers 401; every response also
                // carries a Location of /200, which only the 302 case uses.
                int code = Integer.parseInt(r.getPath().substring(1));
                return new MockResponse().setResponseCode(code).setHeader("Location", "/200");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        int closed;
        // Binding port 0 and then closing the socket leaves a local port with no listener, so
        // connecting to it is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        String base = "http://127.0.0.1:" + server.getPort();
        try {
            expect(base + "/401", "账号或密码错误");
            expect(base + "/500", "服务器错误");
            expect("http://127.0.0.1:" + closed + "/", "无法连接到服务器");
            // Names under .invalid never resolve, which gives the host-lookup failure case.
            expect("http://no-such-host.invalid/", "没有可用的网络");
            // A redirect and a plain 200 with an empty body both end in the same generic
            // request-error toast.
            expect(base + "/302", "请求异常了");
            expect(base + "/200", "请求异常了");
        } finally {
            server.shutdown();
        }
    }
}
