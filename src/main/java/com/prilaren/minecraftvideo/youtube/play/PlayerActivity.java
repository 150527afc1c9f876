/*
 * Plays one YouTube video whose id comes from the launching intent. If the YouTube app is
 * installed, a YouTubePlayerView is initialised with the developer key and cues the video on
 * success. Otherwise a WebView loads the bundled play.html with JavaScript enabled, and the page
 * reads the id through a bridge named "android". Every pause calls AdHandler.popInsertedAd. In
 * WebView mode a pause also stops the video and finishes the activity.
 */
package com.prilaren.minecraftvideo.youtube.play;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.prilaren.common.component.ActivityUtil;
import com.prilaren.common.component.AppUtil;
import com.prilaren.common.res.AssetUtil;
import com.prilaren.minecraftvideo.ad.AdHandler;
import com.prilaren.minecraftvideo.config.IntentConfig;

import org.weltetec.youtube.R;

public class PlayerActivity extends YouTubeFailureRecoveryActivity {
    private static final String YoutubePkgName = "com.google.android.youtube";
    private YouTubePlayerView playerView;
    private WebView webview;
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.fullScreenActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        // The id comes from PlayerExecutor under the IntentConfig.VideoKey extra and may be null if
        // the activity is started another way.
        videoId = getIntent().getStringExtra(IntentConfig.VideoKey);

        // Only one view is made visible, and the other mode's field stays null. onPause and
        // getYouTubePlayerProvider rely on which field is null.
        if(AppUtil.instance.isAppInstalled(YoutubePkgName)) {
            initPlayerView();
        }else {
            initWebView();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        player.addFullscreenControlFlag(8);
        // cueVideo loads the video without starting playback. A missing id is passed through as
        // null.
        player.cueVideo(videoId);
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        // Null in WebView mode, since initPlayerView never ran.
        return playerView;
    }

    void initPlayerView() {
        playerView = (YouTubePlayerView) findViewById(R.id.player);
        playerView.setVisibility(View.VISIBLE);
        playerView.initialize(DeveloperKey.DEVELOPER_KEY, this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    void initWebView(){
        webview = (WebView) findViewById(R.id.webview);
        webview.setVisibility(View.VISIBLE);
        webview.setBackgroundColor(Color.BLACK);

        //设置WebView属性，能够执行JavaScript脚本
        webview.getSettings().setJavaScriptEnabled(true);

        // Page scripts call android.id() to read videoId. Only methods annotated with
        // @JavascriptInterface are exposed.
        webview.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public String id(){
                return videoId;
            }
        }, "android");
        webview.setWebViewClient(new MyWebViewClient());
        webview.loadUrl(AssetUtil.instance.loadHtml("play.html"));
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation loads inside this same WebView. Returning true reports that the app
            // handled it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdHandler.instance.popInsertedAd(this);

        if(webview != null) {
            // Relies on play.html defining stopVideo(). finish then closes the player instead of
            // letting it resume.
            webview.loadUrl("javascript:stopVideo()");

            finish();
        }
    }

    void click() {
        // 使用系统浏览器打开
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=V32xhSMhCXE"));
        // With the app installed the intent targets its WatchActivity class. Otherwise the system
        // resolves the view intent.
        if(AppUtil.instance.isAppInstalled(YoutubePkgName))
            intent.setClassName(YoutubePkgName, "com.google.android.youtube.WatchActivity");

        startActivity(intent);
    }
}
