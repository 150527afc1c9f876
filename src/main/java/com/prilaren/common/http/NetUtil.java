package com.prilaren.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilaren.common.init.UtilsInitiator;

/**
 * Network state.
 */
public class NetUtil {

    public static final NetUtil instance = new NetUtil();

    private NetUtil() {
    }

    /** True when there is an active, connected network. */
    @SuppressWarnings("deprecation")
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) UtilsInitiator.instance.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
