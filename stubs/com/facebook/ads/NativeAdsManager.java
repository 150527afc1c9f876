// Stand-in for the Facebook Audience Network SDK: loads a batch of native ads. There is no ad network
// here: loadAds delivers plain test ads on the main thread when a test device was registered through
// AdSettings, otherwise it reports "No fill". It never refreshes on its own.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {
    private final Context context;
    private final String placementId;
    private final int count;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean autoRefresh = true;
    private List<NativeAd> ads = new ArrayList<>();
    private int nextIndex;

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    public NativeAdsManager(Context context, String placementId, int count) {
        this.context = context;
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void disableAutoRefresh() {
        autoRefresh = false;
    }

    public void loadAds() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (AdSettings.isTestMode()) {
                    List<NativeAd> loaded = new ArrayList<>();
                    for (int i = 1; i <= count; i++) {
                        NativeAd ad = new NativeAd(context, placementId);
                        ad.fillTestAd(i);
                        loaded.add(ad);
                    }
                    ads = loaded;
                    nextIndex = 0;
                    if (listener != null) {
                        listener.onAdsLoaded();
                    }
                } else if (listener != null) {
                    listener.onAdError(new AdError("No fill"));
                }
            }
        });
    }

    /** Cycles through the loaded ads; null while none is loaded. */
    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        NativeAd ad = ads.get(nextIndex);
        nextIndex = (nextIndex + 1) % ads.size();
        return ad;
    }
}
