package com.prilaren.common.res;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * Screen measures.
 */
public class ScreenUtil {

    public static final ScreenUtil instance = new ScreenUtil();

    private ScreenUtil() {
    }

    /**
     * Height of the activity's content frame; before the first layout, the display height.
     */
    public int getActivityContentHeight(Activity activity) {
        View content = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        int height = content != null ? content.getHeight() : 0;
        if (height <= 0) {
            height = activity.getResources().getDisplayMetrics().heightPixels;
        }
        return height;
    }
}
