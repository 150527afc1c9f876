/*
 * Turns the system "close system dialogs" broadcast into home and recent-apps callbacks.
 * setOnHomePressedListener must come before startWatch, because it creates the receiver, and
 * startWatch and stopWatch do nothing while the receiver is null. startWatch registers the inner
 * receiver on the given context with a filter for that one action, and stopWatch unregisters it.
 * On each broadcast the receiver reads the reason extra and calls the matching listener method.
 */
package com.prilaren.gta5cheats.homekey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system dialog close broadcast, which the system sends with reason "homekey" when the
 * home key is pressed and "recentapps" when it is long-pressed (recent apps).
 */
public class HomeWatcher {
    /**
     * The extra key under which the broadcast carries the reason string that is compared below.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private Context mContext;
    private IntentFilter mFilter;
    private OnHomePressedListener mListener;
    private InnerReceiver mReceiver;

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public HomeWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        // The receiver exists only once a listener is set, so until then startWatch and stopWatch
        // skip registering and unregistering.
        mReceiver = new InnerReceiver();
    }

    public void startWatch() {
        if (mReceiver != null) {
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }

    public void stopWatch() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || mListener == null) {
                return;
            }
            // A missing extra gives null, which matches neither reason, so neither callback runs;
            // any other reason is ignored the same way.
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                mListener.onHomePressed();
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                mListener.onHomeLongPressed();
            }
        }
    }
}
