/*
 * Decodes a Volley network response body into a String and returns it with cache metadata parsed
 * from the same response. A charset passed to the constructor overrides the charset that
 * HttpHeaderParser reads from the response headers. The shorter constructor makes the method GET.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

public class StringRequestWithCharset extends StringRequest {


    /**
     * Charset name to force for every response; null means the one from the headers is used.
     */
    private String charset;

    public StringRequestWithCharset(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String charset) {
        super(method, url, listener, errorListener);
        this.charset = charset;
    }

    public StringRequestWithCharset(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String charset) {
        this(Request.Method.GET, url, listener, errorListener, charset);
    }

    // A charset given to the constructor takes precedence over the one from the response headers.
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            String usedCharset = HttpHeaderParser.parseCharset(response.headers);
            if(charset!=null){
                usedCharset=charset;
            }
            parsed = new String(response.data, usedCharset);
        } catch (UnsupportedEncodingException e) {
            // If the chosen name is not a supported encoding, for example an unknown name in a
            // header or passed to the constructor, the body is decoded with the platform default
            // charset instead of failing.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
