/*
 * Runs ReadyChecker against a local JDK HttpServer and checks the resource map, the Cookie header
 * sent, and whether the stored cookie is kept or forgotten. Each test starts a server with a fixed
 * response code through serve, then poll blocks on a latch until the ready or fail callback fires.
 */
package im.getsocial.tus.client;

import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;

public class ReadyCheckerTest {

    private final TusURLMemoryStore store = new TusURLMemoryStore();
    private final HttpCookie cookie = new HttpCookie("session", "s1");
    private final CountDownLatch done = new CountDownLatch(1);
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Volatile because the server's handler thread writes it and the test thread reads it.
     */
    private volatile String sentCookie;
    private Map<String, String> resources;
    private NotReadyException failure;
    private HttpServer server;

    @Before
    public void setUp() {
        store.setCookie("fp", cookie);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private String serve(final int responseCode) throws IOException {
        // Port 0 makes the OS pick a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            sentCookie = exchange.getRequestHeaders().getFirst("Cookie");
            // The test expects entries split on | and each key split at its first =, so b maps to
            // x=y and the empty c entry is dropped.
            exchange.getResponseHeaders().set("Getsocial-Resource", "a=1|b=x=y|c=");
            exchange.sendResponseHeaders(responseCode, -1);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/1";
    }

    private void poll(String url, int attempts) throws InterruptedException {
        new ReadyChecker(new TusClient(store), url, attempts, "fp") {
            @Override
            protected void ready(Map<String, String> ready) {
                resources = ready;
                done.countDown();
            }

            @Override
            protected void fail(NotReadyException ex) {
                failure = ex;
                done.countDown();
            }
        };
        // Fails the test rather than hanging if neither callback fires within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void reportsResourcesWhenReady() throws Exception {
        poll(serve(200), 8);
        Map<String, String> expected = new HashMap<>();
        expected.put("a", "1");
        expected.put("b", "x=y");
        assertEquals(expected, resources);
        assertEquals(cookie.toString(), sentCookie);
        // The checker forgets the cookie just after ready returns.
        for (int i = 0; i < 100 && store.getCookie("fp") != null; i++) {
            // Waits at most 100 × 10 ms, about one second, before asserting.
            Thread.sleep(10);
        }
        assertNull(store.getCookie("fp"));
    }

    @Test
    public void failsOnErrorCodeAndForgetsCookie() throws Exception {
        poll(serve(404), 8);
        assertTrue(failure.getMessage().contains("404"));
        assertNull(store.getCookie("fp"));
    }

    @Test
    public void failsOnConnectionErrorAndKeepsCookie() throws Exception {
        int port;
        // Binding and then closing a loopback socket yields a port that is very likely unused, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        poll("http://127.0.0.1:" + port + "/files/1", 8);
        assertTrue(failure.getCause() instanceof IOException);
        // After an I/O failure the same cookie instance must still be stored, unlike the 404 case.
        assertSame(cookie, store.getCookie("fp"));
    }

    @Test
    public void failsAfterAllAttemptsWhileNotReady() throws Exception {
        poll(serve(204), 2);
        // 204 never counts as ready, so 2 attempts mean exactly 2 requests before fail.
        assertEquals(2, requests.get());
        assertNotNull(failure);
        assertNull(resources);
    }

}
