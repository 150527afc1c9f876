package com.prilaren.gta5cheats.common;

import android.app.Activity;

import com.prilaren.cheatsforgta5.R;
import com.prilaren.common.share.ShareBuilder;

/**
 * Opens the system share chooser with the app name and its store link.
 */
public class ShareController {

    public static void showShareDialog(Activity activity) {
        // The share template takes the share text and the package name, in that order.
        String shareText = String.format(activity.getString(R.string.share),
                activity.getString(R.string.app_name), activity.getPackageName());
        // The text/plain type makes the system chooser list the apps that accept shared text.
        new ShareBuilder(activity).buildShareText(shareText).buildMimeType("text/plain").share();
    }
}
