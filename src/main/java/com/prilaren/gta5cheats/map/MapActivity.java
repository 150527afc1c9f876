/*
 * Shows one game map in a WebView that fills the activity. It loads the bundled map.html with the
 * map index appended as the URL fragment, so index 2 loads map.html#2. JavaScript is enabled for
 * the page, and pinch zoom works without the on-screen zoom buttons.
 */
package com.prilaren.gta5cheats.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows one game map (extra "mapIndex", 0 to 3) from the assets page map.html, which reads the
 * index from the URL fragment.
 */
public class MapActivity extends Activity {
    private static final String MAP_URL = "file:///android_asset/map.html#";

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to map 0.
        int mapIndex = getIntent().getIntExtra("mapIndex", 0);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        setContentView(webView);
        webView.loadUrl(MAP_URL + mapIndex);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView together with the activity.
            webView.destroy();
        }
        super.onDestroy();
    }
}
