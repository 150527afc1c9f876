package com.prilaren.common.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs work once an activity's window is attached (its decor view has a window token).
 */
public class HandlerUtil {

    public static final HandlerUtil instance = new HandlerUtil();

    private static final long RetryDelayMillis = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HandlerUtil() {
    }

    public interface ActivityCreatedListener {
        void onActivityCreated();
    }

    /**
     * Checks on the main thread and retries every 100 ms until the window is attached, then calls
     * the listener once; a finishing activity still attached gets it too (the player finishes in
     * onPause right after asking for its interstitial), one not attached is given up.
     */
    public void tryWaitActivityCreated(final Activity activity, final ActivityCreatedListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.getWindow().getDecorView().getWindowToken() != null) {
                    listener.onActivityCreated();
                } else if (!activity.isFinishing()) {
                    mainHandler.postDelayed(this, RetryDelayMillis);
                }
            }
        });
    }
}
