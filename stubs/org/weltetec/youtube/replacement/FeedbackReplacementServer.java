// Replacement for the feedback web service (https://feedback.example/feedbackserver/feedback.jsp) the
// feedback screens post to: with the JVM settings https.proxyHost=127.0.0.1 and https.proxyPort=<port>,
// those posts reach this server as proxy tunnels (CONNECT) to its HTTPS side, whose certificate for
// feedback.example keytool makes at start; clients trust it through clientSocketFactory(). It records
// each posted form and answers 200 "ok".
package org.weltetec.youtube.replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class FeedbackReplacementServer {
    private final List<Map<String, String>> received = new ArrayList<>();
    private static final char[] PASSWORD = "feedback".toCharArray();
    private HttpsServer server;
    private ServerSocket proxy;
    private KeyStore keyStore;

    public void start(int port) throws IOException, GeneralSecurityException, InterruptedException {
        keyStore = makeKeyStore();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptTunnels, "feedback-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        if (server != null) {
            proxy.close();
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return proxy.getLocalPort();
    }

    /** A socket factory that trusts this server's certificate, for HttpsURLConnection. */
    public SSLSocketFactory clientSocketFactory() throws GeneralSecurityException {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context.getSocketFactory();
    }

    /** A new key pair with a self-signed certificate for feedback.example, made by the JDK's keytool. */
    private static KeyStore makeKeyStore() throws IOException, GeneralSecurityException, InterruptedException {
        File file = File.createTempFile("feedback", ".p12");
        file.delete();
        file.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "feedback", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=feedback.example",
                "-ext", "SAN=dns:feedback.example", "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", new String(PASSWORD)).redirectErrorStream(true).start();
        while (process.getInputStream().read() >= 0) {
            // keytool's messages are not needed
        }
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, PASSWORD);
        }
        return store;
    }

    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                new Thread(() -> tunnel(client), "feedback-tunnel").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers a CONNECT request and then copies bytes both ways between the client and the HTTPS side. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket https = new Socket(InetAddress.getByName("127.0.0.1"), server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
            Thread up = new Thread(() -> copy(in, https), "feedback-tunnel-up");
            up.start();
            copy(https.getInputStream(), c);
            up.join();
        } catch (IOException | InterruptedException e) {
            // the tunnel ends with either side
        }
    }

    private static void copy(InputStream from, Socket to) {
        try {
            byte[] buf = new byte[4096];
            for (int n; (n = from.read(buf)) > 0; ) to.getOutputStream().write(buf, 0, n);
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    /**
     * The forms received so far, oldest first: the decoded fields (query and url-encoded body), plus
     * "_url" (the requested https URL) and "_method".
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
        form.put("_url", "https://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI());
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
