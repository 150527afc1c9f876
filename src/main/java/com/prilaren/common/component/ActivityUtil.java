package com.prilaren.common.component;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Activity window helpers.
 */
public class ActivityUtil {

    private ActivityUtil() {
    }

    /**
     * No title bar and the fullscreen window flag; call before setContentView.
     */
    public static void fullScreenActivity(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
