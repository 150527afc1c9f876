package com.prilaren.common.res;

import android.view.LayoutInflater;

import com.prilaren.common.init.UtilsInitiator;

/**
 * A LayoutInflater over the application context.
 */
public class InflateUtil {

    public static final InflateUtil instance = new InflateUtil();

    private InflateUtil() {
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(UtilsInitiator.instance.getApplicationContext());
    }
}
