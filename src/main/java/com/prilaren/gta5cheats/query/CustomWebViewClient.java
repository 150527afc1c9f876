/*
 * Keeps the WebView's default page-finished behaviour by passing straight to the superclass.
 */
package com.prilaren.gta5cheats.query;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebViewClient extends WebViewClient {

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
  }
}
