package com.prilaren.common.res;

import android.content.Context;
import android.content.res.Resources;

import com.prilaren.common.init.UtilsInitiator;

/**
 * Resources of the application context.
 */
public class ResUtil {

    public static final ResUtil instance = new ResUtil();

    private ResUtil() {
    }

    public Resources getResources() {
        return UtilsInitiator.instance.getApplicationContext().getResources();
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

    public String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    /**
     * Looks a resource id up by name and type (e.g. "setting_0", "drawable"); 0 when not found.
     */
    public int getResIdByName(String name, String type) {
        Context context = UtilsInitiator.instance.getApplicationContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
