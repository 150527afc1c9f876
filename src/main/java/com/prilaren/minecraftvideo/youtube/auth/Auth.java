/*
 * Holds one NetHttpTransport and one JacksonFactory as static constants, built when the class
 * loads, so every Google API client built from them shares the same pair.
 */
package com.prilaren.minecraftvideo.youtube.auth;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;

/**
 * Shared transport and JSON factory for the YouTube client.
 */
public class Auth {
    public static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();

    public static final JsonFactory JSON_FACTORY = new JacksonFactory();
}
