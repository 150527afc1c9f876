/*
 * Static app settings read by other classes: API key, query and root folder names, ad unit IDs and
 * an ad image list.
 */
package com.prilaren.minecraftvideo.config;

public class CodeConfig {
    // Youtube Data API v3的key
    public static String ApiKey = "YOUR_YOUTUBE_API_KEY";
    public static String QKey = "Clash of Clans";
    public static String AppRootDir = "Clash of Clans";
    /**
     * This copies AppRootDir's value during class initialisation, so later changes to AppRootDir
     * do not reach ShareText.
     */
    public static String ShareText = AppRootDir;

    public static String admobBannerId = "YOUR_ADMOB_BANNER_ID";
    public static String admobScreenId = "YOUR_ADMOB_SCREEN_ID";
    public static String versionFileName = "a_49r96cfzfjn0a49.da";
    public static String imageArray[] = {"ad10008.png"};
}
