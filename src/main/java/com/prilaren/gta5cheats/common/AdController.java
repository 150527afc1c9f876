/*
 * Configures the shared AdManager with two ad unit ids and a version file name, and offers static
 * helpers that show full-screen ads. init builds an AdConfig from the constants and hands it to
 * AdManager together with the context. popAd waits until the activity window is attached before
 * calling showNextScreenAd. Both showNextScreenAd overloads delegate to AdManager.popupNextAd, one
 * of them with click and close listeners.
 */
package com.prilaren.gta5cheats.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import org.weltetec.adproject.AdManager;
import org.weltetec.adproject.cache.AdConfig;
import org.weltetec.adproject.popad.OnPopAdWindowAdClickListener;
import org.weltetec.adproject.popad.OnPopAdWindowCloseListener;

public class AdController {
    private static final AdController INSTANCE = new AdController();
    public static final String ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_SCREEN_ID = "ca-app-pub-0000000000000000/1111111111";
    /**
     * File name passed to AdConfig together with the two ad unit ids.
     */
    public static final String VERSION_FILE_NAME = "a_wrro95pzcq0c8gn.da";

    public static AdController getInstance() {
        return INSTANCE;
    }

    public void init(Context appContext) {
        AdConfig adconfig = new AdConfig(ADMOB_BANNER_ID, ADMOB_SCREEN_ID, VERSION_FILE_NAME);
        AdManager.getInstance().init(appContext, adconfig);
    }

    /**
     * The combined test is true only when totalLuanchTimes is at least 2 and todayLuachTimes is 0.
     * For example, totals of 3 and 0 give true, while 1 and 0 give false.
     */
    public static boolean needPopAdWhenLuanchApp(int totalLuanchTimes, int todayLuachTimes) {
        boolean needPopAd = totalLuanchTimes > 0 && totalLuanchTimes > 1
                && todayLuachTimes == 0;
        return needPopAd;
    }

    /**
     * Must run on a thread with a Looper, because new Handler() binds to the current thread. Polls
     * every 50 ms until the window attaches or the activity finishes.
     */
    public static void popAd(final Activity activity, final View parent) {
        // Retry until the activity's window is attached, then show the ad
        try {
            final Handler mHandler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // A non-null window token means the decor view is attached, which the popup
                    // needs as its anchor.
                    if (activity.getWindow().getDecorView().getWindowToken()!=null){
                        showNextScreenAd(parent);
                        // Clears any repost still queued, so the ad is shown only once.
                        mHandler.removeCallbacks(this);
                    }
                    else if (!activity.isFinishing()) mHandler.postDelayed(this, 50);
                }
            };
            mHandler.post(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean showNextScreenAd(View parent) {
        return AdManager.getInstance().popupNextAd(parent);
    }

    /**
     * Same as the single-argument form, but forwards listeners for clicks on the ad and for the
     * window closing.
     */
    public static boolean showNextScreenAd(View parent, OnPopAdWindowAdClickListener clickListener, OnPopAdWindowCloseListener closeListener) {
        return AdManager.getInstance().popupNextAd(parent, clickListener, closeListener);
    }
}
