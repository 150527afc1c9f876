package com.prilaren.common.res;

import android.content.Context;
import android.os.Environment;

import com.prilaren.common.init.UtilsInitiator;

import java.io.File;

/**
 * The app's root directory: under external storage when mounted, else under the app files dir.
 */
public class SdUtil {

    public static final SdUtil instance = new SdUtil();

    private SdUtil() {
    }

    /**
     * Creates the root directory of the given name when missing.
     */
    public void resetAppPath(String dirName) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = Environment.getExternalStorageDirectory();
        }
        if (base == null) {
            Context context = UtilsInitiator.instance.getApplicationContext();
            base = context.getFilesDir();
        }
        File dir = new File(base, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
