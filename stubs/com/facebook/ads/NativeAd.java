// Stand-in for the Facebook Audience Network SDK: one native ad. There is no ad network here: loadAd
// delivers a plain test ad on the main thread when a test device was registered through AdSettings,
// otherwise it reports "No fill".
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    private static final int ICON_COLOR = 0xFF3B5998;

    private final Context context;
    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean destroyed;
    private String adTitle;
    private String adBody;
    private String adCallToAction;
    private Image adIcon;
    private final List<View> registeredViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || adListener == null) {
                    return;
                }
                if (AdSettings.isTestMode()) {
                    fillTestAd(1);
                    adListener.onAdLoaded(NativeAd.this);
                } else {
                    adListener.onError(NativeAd.this, new AdError("No fill"));
                }
            }
        });
    }

    /** Fills this ad with the plain content of test ad number n. */
    void fillTestAd(int n) {
        adTitle = "Test Ad " + n;
        adBody = "This is a test ad for placement " + placementId + ".";
        adCallToAction = "Learn More";
        adIcon = new Image(64, 64);
    }

    @Override
    public void destroy() {
        destroyed = true;
        unregisterView();
        adListener = null;
    }

    /** Clicks on the view or any view inside it report onAdClicked. */
    public void registerViewForInteraction(View view) {
        unregisterView();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        };
        register(view, clickListener);
    }

    private void register(View view, View.OnClickListener clickListener) {
        view.setOnClickListener(clickListener);
        registeredViews.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                register(group.getChildAt(i), clickListener);
            }
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdBody() {
        return adBody;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public Image getAdIcon() {
        return adIcon;
    }

    /** Nothing is downloaded: the image view gets a solid-colour bitmap of the image's size. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image == null) {
            imageView.setImageDrawable(null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(ICON_COLOR);
        imageView.setImageBitmap(bitmap);
    }

    public static class Image {
        private final int width;
        private final int height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
