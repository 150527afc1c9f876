// Replacement for the feedback web service (http://feedback.example/feedbackserver/feedback.jsp) the
// feedback screens post to: with the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=<port>,
// those posts reach this server as proxy requests; it records each posted form and answers 200 "ok".
package org.weltetec.youtube.replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedbackReplacementServer {
    private final List<Map<String, String>> received = new ArrayList<>();
    private HttpServer server;

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The forms received so far, oldest first: the decoded fields (query and url-encoded body), plus
     * "_url" (the requested URL, absolute when sent through the proxy) and "_method".
     */
    public List<Map<String, String>> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        Map<String, String> form = new LinkedHashMap<>();
        form.put("_url", ex.getRequestURI().toString());
        form.put("_method", ex.getRequestMethod());
        form.putAll(YouTubeReplacementServer.query(ex.getRequestURI().getRawQuery()));
        form.putAll(YouTubeReplacementServer.query(body.toString("UTF-8").trim()));
        synchronized (received) {
            received.add(form);
        }
        byte[] answer = "ok".getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }
}
