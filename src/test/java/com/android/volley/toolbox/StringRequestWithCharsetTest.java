/*
 * Runs StringRequestWithCharset under Robolectric in two ways. The first test sends requests to a
 * local HTTP server through a real Volley queue. The second calls parseNetworkResponse directly.
 * Both check which charset turns the same UTF-8 bytes into text.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weltetec.youtube.Screen;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;

/** A Volley string request decoding with its own charset, else with the response header's. */
@RunWith(RobolectricTestRunner.class)
public class StringRequestWithCharsetTest {
    /**
     * The ü and ß take two bytes each in UTF-8, so these 5 characters become 7 bytes; read as
     * ISO-8859-1 they give 7 different characters, which tells the two decodings apart.
     */
    static final String Text = "Grüße";
    static final byte[] Utf8 = Text.getBytes(StandardCharsets.UTF_8);

    @Test
    public void givenCharsetWinsOverTheHeaderNullKeepsTheHeaders() throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress for the URL; a
        // backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The header names ISO-8859-1 while the body is UTF-8, so the decoded text shows which
            // charset each request used.
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
            exchange.sendResponseHeaders(200, Utf8.length);
            exchange.getResponseBody().write(Utf8);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Responses arrive on Volley's delivery path while the test thread polls the size, so
            // each case writes under its own key into a concurrent map.
            final Map<String, String> got = new ConcurrentHashMap<>();
            RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
            queue.add(new StringRequestWithCharset(url, r -> got.put("UTF-8", r), null, "UTF-8"));
            queue.add(new StringRequestWithCharset(url, r -> got.put("header", r), null, null));
            Screen.idleUntil(() -> got.size() == 2);
            queue.stop();
            assertEquals(Text, got.get("UTF-8"));
            assertEquals(new String(Utf8, StandardCharsets.ISO_8859_1), got.get("header"));
        } finally {
            // Runs even when waiting or an assertion throws, so the port is freed.
            server.stop(0);
        }
    }

    @Test
    public void anUnknownCharsetFallsBackToThePlatformDefault() {
        // Nothing is fetched; the request only parses a response built in memory, so the URL just
        // has to be well formed.
        StringRequestWithCharset request = new StringRequestWithCharset("http://127.0.0.1/", null, null, "no-such-charset");
        Response<String> response = request.parseNetworkResponse(new NetworkResponse(Utf8,
                Collections.singletonMap("Content-Type", "text/plain; charset=ISO-8859-1")));
        assertEquals(new String(Utf8, Charset.defaultCharset()), response.result);
    }
}
