package com.prilaren.common.init;

import android.content.Context;

import com.prilaren.common.debug.Debugger;

/**
 * Holds the application context the other utilities read; init must run before they are used.
 */
public class UtilsInitiator {

    public static final UtilsInitiator instance = new UtilsInitiator();

    private volatile Context applicationContext;

    private UtilsInitiator() {
    }

    /**
     * Stores the application context; the debug flag stays as it was.
     */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    public void init(Context context, boolean debug) {
        init(context);
        Debugger.setDebug(debug);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
