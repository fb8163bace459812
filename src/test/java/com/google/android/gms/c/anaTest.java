/*
 * Each test builds an anonymous Volley Request in send, passes it with a map of extra headers to
 * ana.performRequest over a shared Apache HttpClient, and reads what the server saw from the
 * X-Seen response header. startServer binds a fresh server on a free port before each test, and
 * stopServer closes the client and then the server afterwards. The handler joins method,
 * Content-Type, X-Trace, X-Extra and body with "|", so a single string per call shows how the
 * request went out. The custom runner keeps Robolectric from loading org.apache.http itself, so
 * the tests use httpclient's classes.
 */
package com.google.android.gms.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Runs ana against a small HTTP server on 127.0.0.1 that echoes what reached it. */
@RunWith(anaTest.Runner.class)
public class anaTest {

    /**
     * Volley's Request needs Android; org.apache.http comes from httpclient, not from android-all's
     * older copies.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // The change applies to the class loader built for each test method, on top of
            // Robolectric's default configuration.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http").build();
        }
    }

    private HttpServer server;
    private String url;
    private final CloseableHttpClient client = HttpClients.createDefault();
    /**
     * volatile because the server's handler thread reads the value the test thread sets, and zero,
     * the default, makes the handler answer at once.
     */
    private volatile long delayMs;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 leaves the queue length to
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // getFirst gives null for an absent header, and it shows up as the word "null", as in
            // the expected "GET|null|null|null|".
            String seen = exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("Content-Type")
                    + "|" + exchange.getRequestHeaders().getFirst("X-Trace") + "|" + exchange.getRequestHeaders().getFirst("X-Extra")
                    + "|" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Seen", seen);
            byte[] out = seen.getBytes(StandardCharsets.UTF_8);
            // For HEAD, -1 means no body is sent, so the echo reaches the client only through
            // X-Seen, which is why send reads the header and not the body.
            exchange.sendResponseHeaders(200, exchange.getRequestMethod().equals("HEAD") ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // The trailing slash matches the "/" context, so every request reaches the echo handler.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() throws IOException {
        client.close();
        server.stop(0);
    }

    private String send(int method, String body, Map<String, String> headers, Map<String, String> extra, int timeoutMs)
            throws IOException, AuthFailureError {
        // A null body stays null rather than becoming empty, the case in which
        // DEPRECATED_GET_OR_POST is expected to go out as GET.
        byte[] bytes = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        Request<Object> request = new Request<Object>(method, url, null) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public byte[] getBody() {
                return bytes;
            }

            @Override
            public byte[] getPostBody() {
                return bytes;
            }

            @Override
            public String getBodyContentType() {
                // A fixed, unusual content type lets the asserts tell whether ana sent it, which
                // they expect only for methods that carry a body.
                return "text/x-test";
            }

            @Override
            protected Response<Object> parseNetworkResponse(NetworkResponse response) {
                // The response is never parsed or delivered, because send reads the raw
                // HttpResponse returned by performRequest.
                return null;
            }

            @Override
            protected void deliverResponse(Object response) {
            }
        };
        // DefaultRetryPolicy(timeoutMs, 0, 1) means no retries, so the current timeout stays
        // timeoutMs, for example 200 ms in the timeout test.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1));
        HttpResponse response = new ana(client).performRequest(request, extra);
        String seen = response.getFirstHeader("X-Seen").getValue();
        // The entity is read to its end so the connection can go back to the client's pool for the
        // next send in the same test.
        EntityUtils.consume(response.getEntity());
        return seen;
    }

    @Test
    public void patchCarriesBodyContentTypeAndHeadersWithTheRequestsOwnWinning() throws Exception {
        Map<String, String> own = new HashMap<>();
        own.put("X-Trace", "request");
        Map<String, String> extra = new HashMap<>();
        extra.put("X-Trace", "extra");
        extra.put("X-Extra", "1");
        // Both maps set X-Trace, and the echoed "request" shows the request's own header winning,
        // while X-Extra, present only in extra, still arrives as "1".
        assertEquals("PATCH|text/x-test|request|1|{\"a\":1}", send(Method.PATCH, "{\"a\":1}", own, extra, 2000));
    }

    @Test
    public void methodCodesReachTheServerAsTheirMethods() throws Exception {
        Map<String, String> none = new HashMap<>();
        // With a body, DEPRECATED_GET_OR_POST is expected to go out as POST; with a null body on
        // the next line, as GET.
        assertEquals("POST|text/x-test|null|null|body", send(Method.DEPRECATED_GET_OR_POST, "body", none, none, 2000));
        assertEquals("GET|null|null|null|", send(Method.DEPRECATED_GET_OR_POST, null, none, none, 2000));
        // GET and DELETE are expected to drop the body: the echoed body is empty and Content-Type
        // is null, although "ignored" was given.
        assertEquals("GET|null|null|null|", send(Method.GET, "ignored", none, none, 2000));
        assertEquals("POST|text/x-test|null|null|body", send(Method.POST, "body", none, none, 2000));
        assertEquals("PUT|text/x-test|null|null|body", send(Method.PUT, "body", none, none, 2000));
        assertEquals("DELETE|null|null|null|", send(Method.DELETE, "ignored", none, none, 2000));
        assertEquals("HEAD|null|null|null|", send(Method.HEAD, null, none, none, 2000));
        assertEquals("OPTIONS|null|null|null|", send(Method.OPTIONS, null, none, none, 2000));
        assertEquals("TRACE|null|null|null|", send(Method.TRACE, null, none, none, 2000));
        try {
            // 8 lies past every method code used above, and the expected IllegalStateException
            // ends the call before the server sees anything.
            send(8, null, none, none, 2000);
            fail("code 8 is no method");
        } catch (IllegalStateException expected) {
            // no request is made for an unknown code
        }
    }

    @Test(expected = java.net.SocketTimeoutException.class)
    public void aServerSlowerThanTheReadTimeoutFailsTheCall() throws Exception {
        // The handler sleeps 1000 ms against a 200 ms timeout, so reading the response is expected
        // to fail with SocketTimeoutException.
        delayMs = 1000;
        send(Method.GET, null, new HashMap<>(), new HashMap<>(), 200);
    }
}
