/*
 * Starts a loopback HTTP server before each test and runs RequestTask against it, the way
 * AdHttpClient does, to check how the task reports each outcome. The server's handler echoes the
 * request's method, its "token" header and its body, and answers with the status code written in
 * the URL path. The run helper starts the task on the thread pool, then idles the main looper
 * until the Result listener is called or ten seconds pass. The tests expect the body on 200, error
 * 400 with "Bad Request", "Connection failed" for 404, 500 or no server, and the process's cookie
 * handler left unchanged.
 */
package reward.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adsdk.listener.ResponseListener;
import adsdk.request.HttpMethod;
import reward.model.AdResponse;

/** RequestTask against an HTTP server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
    /**
     * A new server is made before each test and stopped after it, so no test sees another's
     * handler or port.
     */
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; url() reads the chosen one back through
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with the request's method, "token" header and body, under the status in the path.
        server.createContext("/", exchange -> {
            // For the path "/400", substring(1) gives "400", so the reply has status 400.
            int status = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
            // With no "token" header, getFirst gives null, which concatenates as "null"; an empty
            // body leaves a trailing space, giving "GET null ".
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("token")
                    + " " + read(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void okGivesTheBody() throws Exception {
        // "POST t1 payload" is the method, the token that run() always sends, and the body.
        Result result = run(url(200), HttpMethod.POST, "payload");
        assertNull(result.message);
        assertEquals("POST t1 payload", result.response.getBody());
        // The base URL is expected to hold only the scheme and host, without the port or the
        // "/200" path.
        assertEquals("http://127.0.0.1", result.response.getBaseUrl());
    }

    @Test
    public void badRequestGivesError400() throws Exception {
        Result result = run(url(400), HttpMethod.GET, null);
        assertNull(result.response);
        assertEquals(400, result.code);
        assertEquals("Bad Request", result.message);
    }

    // Any other code, like no server at all, is a failed connection.
    @Test
    public void otherCodesFail() throws Exception {
        assertEquals("Connection failed", run(url(500), HttpMethod.GET, null).message);
        assertEquals("Connection failed", run(url(404), HttpMethod.GET, null).message);
        // The URL is built while the server is still up so that it holds a real port; after
        // stop(0), nothing listens there.
        URL closed = url(200);
        server.stop(0);
        // The failed connection leaves the process's cookie handler as it was.
        CookieHandler before = new CookieManager();
        // A fresh handler is installed first so that assertSame can tell whether the task replaced
        // it.
        CookieHandler.setDefault(before);
        try {
            assertEquals("Connection failed", run(closed, HttpMethod.GET, null).message);
            assertSame(before, CookieHandler.getDefault());
        } finally {
            // Resetting to null in finally keeps this test's handler out of later tests, even when
            // an assertion fails.
            CookieHandler.setDefault(null);
        }
    }

    // The three-argument constructor sends no headers, and the request still goes out.
    @Test
    public void noHeadersStillGivesTheBody() throws Exception {
        Result result = new Result();
        assertEquals("GET null ", run(new RequestTask(url(200), HttpMethod.GET, result), result).response.getBody());
    }

    private URL url(int status) throws Exception {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/" + status);
    }

    // Runs the task as AdHttpClient does and waits for onPostExecute on the main looper.
    private Result run(URL url, HttpMethod method, String body) throws Exception {
        Result result = new Result();
        return run(new RequestTask(url, method, Collections.singletonMap("token", "t1"), body, result), result);
    }

    private Result run(RequestTask task, Result result) throws Exception {
        // onPostExecute is posted to the main looper, and Robolectric runs it only when that
        // looper is idled below.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // If the deadline passes, the result comes back with done false and empty fields, so the
        // assertions fail instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // The echo was encoded as UTF-8, so the request body is decoded the same way.
        return out.toString("UTF-8");
    }

    private static class Result implements ResponseListener {
        /**
         * Each callback sets done last, so the fields are filled by the time the polling loop sees
         * it; volatile makes the write visible to that loop.
         */
        volatile boolean done;
        AdResponse response;
        /**
         * Stays 0 after onResponse, since only onError sets it.
         */
        int code;
        String message;

        @Override
        public void onResponse(AdResponse response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onError(int errorCode, String message) {
            this.code = errorCode;
            this.message = message;
            done = true;
        }
    }
}
