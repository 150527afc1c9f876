// Stand-in for the ad library's banner-ad cache: no banner ads are fetched here, so it stays empty.
package org.weltetec.adproject.cache;

import android.util.Log;

public class BannerCacheManager {
    private static BannerCacheManager instance = new BannerCacheManager();

    private BannerCacheManager() {
    }

    public static BannerCacheManager getInstance() {
        return instance;
    }

    public void init() {
        Log.i("BannerCacheManager", "banner cache empty");
    }
}
