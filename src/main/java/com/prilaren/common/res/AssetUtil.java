package com.prilaren.common.res;

/**
 * URLs of files in the app's assets.
 */
public class AssetUtil {

    public static final AssetUtil instance = new AssetUtil();

    private static final String AssetRoot = "file:///android_asset/";

    private AssetUtil() {
    }

    /**
     * The URL a WebView loads for an asset file, e.g. "play.html".
     */
    public String loadHtml(String fileName) {
        return AssetRoot + fileName;
    }
}
