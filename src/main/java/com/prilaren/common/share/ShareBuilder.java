package com.prilaren.common.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Builds and starts a share chooser for ACTION_SEND.
 */
public class ShareBuilder {

    private final Activity activity;
    private String shareText;
    private String mimeType;

    public ShareBuilder(Activity activity) {
        this.activity = activity;
    }

    public ShareBuilder buildShareText(String shareText) {
        this.shareText = shareText;
        return this;
    }

    public ShareBuilder buildMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType(mimeType);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
