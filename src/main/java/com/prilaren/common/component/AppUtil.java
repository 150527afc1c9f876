package com.prilaren.common.component;

import android.content.pm.PackageManager;

import com.prilaren.common.init.UtilsInitiator;

/**
 * Installed-app queries.
 */
public class AppUtil {

    public static final AppUtil instance = new AppUtil();

    private AppUtil() {
    }

    public boolean isAppInstalled(String packageName) {
        try {
            UtilsInitiator.instance.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
