// Stand-in for the analytics tracker: nothing is sent anywhere; events are kept in memory and logged.
package com.prilaren.googleanalysis;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GaManager {
    private static final String TAG = "GaManager";
    private static final List<String> sentEvents = new ArrayList<>();

    public static void initAppTracker(Context appContext, int xmlResId) {
        Log.i(TAG, "tracker initialised from xml resource " + xmlResId);
    }

    public static synchronized void sendEvent(String label) {
        sentEvents.add(label);
        Log.i(TAG, "event: " + label);
    }
}
