// Stand-in for the ad library's pop-up (interstitial and self-promotion) ads: no ad is ever ready, so
// nothing pops up and both calls answer false.
package org.weltetec.adproject.popad;

import android.util.Log;
import android.view.View;

public class PopAdHandler {
    private static PopAdHandler instance = new PopAdHandler();

    private PopAdHandler() {
    }

    public static PopAdHandler getInstance() {
        return instance;
    }

    public void init() {
        Log.i("PopAdHandler", "no pop-up ads");
    }

    public boolean popupNextAd(View parentView, OnPopAdWindowAdClickListener adClickListener, OnPopAdWindowCloseListener onCloseListener) {
        Log.i("PopAdHandler", "no interstitial ad ready");
        return false;
    }

    public boolean popupNextSelfAd(View parentView, OnPopAdWindowAdClickListener adClickListener, OnPopAdWindowCloseListener onCloseListener) {
        Log.i("PopAdHandler", "no self-promotion ad ready");
        return false;
    }
}
