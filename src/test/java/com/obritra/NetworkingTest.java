/*
 * Runs OriginNativeActivity.request against a local HTTP server and checks both what reached the
 * server and what the engine was told: send progress, the reply in load progress chunks, and one
 * final success or error event. Requests end on a background thread, so the test polls the
 * recorded engine events while running the main looper.
 */
package com.obritra;

import static com.obritra.engine.ShadowOriginJNIFunctions.calls;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obritra.engine.ShadowOriginJNIFunctions.Call;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkingTest {
    /**
     * 23 characters repeated 40 times make a 920-byte reply.
     */
    private static final byte[] REPLY = "the reply of the server".repeat(40).getBytes();
    private HttpServer server;
    private String url;
    private String method, headers;
    private byte[] body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the handler records the method, two headers and
        // the body of each request, then sends the reply.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            headers = exchange.getRequestHeaders().getFirst("X-Game") + "," + exchange.getRequestHeaders().getFirst("X-Version");
            body = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, REPLY.length);
            exchange.getResponseBody().write(REPLY);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/score";
        StartGame.launch(null);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The engine's events for the request, once one of them has ended it. */
    private List<Call> eventsWhenDone() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Call> events = calls("originOnRequestEvent");
            if (events.stream().anyMatch(e -> (int) e.arg(1) <= Networking.NETWORKING_SUCCESS)) return events;
            Thread.sleep(10);
        }
        throw new AssertionError("the request did not end");
    }

    @Test
    public void postSendsBodyAndHeadersAndHandsTheReplyToTheEngine() throws Exception {
        byte[] post = "score=1234&level=7&".repeat(8).getBytes();
        // Headers are a flat array of keys and values; 4 counts its entries, keys plus values.
        OriginNativeActivity.request(url, 5, post, post.length, false, new String[] {"X-Game", "obritra", "X-Version", "3"}, 4, true);

        List<Call> events = eventsWhenDone();
        assertEquals("POST", method);
        assertArrayEquals(post, body);
        assertEquals("obritra,3", headers);
        List<Integer> sent = new ArrayList<>();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        for (Call event : events) {
            assertEquals(5, event.arg(0));
            if ((int) event.arg(1) == Networking.NETWORKING_SEND_PROGRESS) sent.add((Integer) event.arg(3));
            if ((int) event.arg(1) == Networking.NETWORKING_LOAD_PROGRESS && event.arg(2) != null) {
                reply.write((byte[]) event.arg(2));
                // Argument 7 is the chunk's length, matching the array passed as argument 2.
                assertEquals(((byte[]) event.arg(2)).length, event.arg(7));
            }
        }
        // The 152-byte body reports send progress at 0, 100 and 152 bytes.
        assertEquals(List.of(0, 100, post.length), sent);
        assertArrayEquals(REPLY, reply.toByteArray());
        assertEquals(Networking.NETWORKING_SUCCESS, events.get(events.size() - 1).arg(1));
    }

    @Test
    public void getReachesTheServerAsAGetWithNoBody() throws Exception {
        OriginNativeActivity.request(url, 6, null, 0, false, new String[0], 0, false);

        List<Call> events = eventsWhenDone();
        assertEquals(Networking.NETWORKING_SUCCESS, events.get(events.size() - 1).arg(1));
        assertEquals("GET", method);
        assertEquals(0, body.length);
    }

    @Test
    public void aMalformedUrlOrARefusedConnectionEndsInOneError() throws Exception {
        int closedPort;
        // Binding to port 0 and closing at once leaves a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        for (String bad : new String[] {"not a url", "http://127.0.0.1:" + closedPort + "/"}) {
            // Each round relaunches the game and reuses request 8.
            StartGame.launch(null);
            OriginNativeActivity.request(bad, 8, null, 0, false, new String[0], 0, true);

            List<Call> events = eventsWhenDone();
            // Exactly one ending event, and the very first event is the error, so no progress is
            // reported before it.
            assertEquals(1, events.stream().filter(e -> (int) e.arg(1) <= Networking.NETWORKING_SUCCESS).count());
            assertEquals(List.of(8, Networking.NETWORKING_ERROR), events.get(0).args().subList(0, 2));
        }
    }
}
