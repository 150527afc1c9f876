package com.prilaren.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous HTTP requests over HttpURLConnection (so http.proxyHost/http.proxyPort apply),
 * run on a worker thread; the callback, if any, is called there too.
 */
public class HttpConnectionUtil {

    public enum HttpMethod {
        GET, POST
    }

    public interface HttpCallback {
        /** The response body, or null when the request failed. */
        void onResult(String response);
    }

    private static final int TimeoutMillis = 15000;
    private static ExecutorService executor;

    private HttpConnectionUtil() {
    }

    /** Starts the worker; calling it again while it runs does nothing. */
    public static synchronized void start() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Sends params as a form body (POST) or query string (GET), starting the worker if needed.
     */
    public static void asyncConnect(final String url, final Map<String, String> params, final HttpMethod method,
                                    final HttpCallback callback) {
        start();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    response = connect(url, params, method);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(response);
                }
            }
        });
    }

    private static String connect(String url, Map<String, String> params, HttpMethod method) throws IOException {
        String query = encode(params);
        if (method == HttpMethod.GET && query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TimeoutMillis);
            conn.setReadTimeout(TimeoutMillis);
            conn.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                byte[] body = query.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(body);
                } finally {
                    os.close();
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream is = conn.getInputStream();
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = is.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
                return bos.toString("UTF-8");
            } finally {
                is.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
