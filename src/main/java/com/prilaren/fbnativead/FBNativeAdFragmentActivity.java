/*
 * Shows one Facebook native ad in the layout_fb_native_ad view of the content view a subclass
 * sets, and reloads it on a timer. onResume either starts the first load, with the layout hidden
 * until an ad arrives, or, when an ad already exists, posts a refresh in 60 s. onPause cancels
 * pending refreshes and sets paused. showNativeAd replaces the ad and loads it, and its listener
 * fills the views through setAdViews and then posts the next load: 60 s after a success or 15 s
 * after an error. Subclasses call setAdViewsHidden to keep the layout hidden across reloads.
 */
package com.prilaren.fbnativead;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.prilaren.fbnativead.config.FBNativeAdConfig;
import com.prilaren.fbnativead.util.MySingleton;

import java.io.InputStream;
import java.net.URL;

public class FBNativeAdFragmentActivity extends FragmentActivity {
    /**
     * Current ad; null until the first onResume, then replaced on every load.
     */
    private NativeAd nativeAd;
    /**
     * Choices view added for the current ad; it is removed from adLayout before the next ad's view
     * is added.
     */
    private AdChoicesView adChoicesView;
    private RelativeLayout adLayout;
    /**
     * Remembers a hide request so that setAdViews keeps the layout GONE after each new ad loads.
     */
    private boolean setAdHidden;
    /**
     * Set while paused, so an ad callback then schedules no reload; onResume schedules it.
     */
    private boolean paused;

    /**
     * A no-argument Handler binds to the Looper of the thread creating the activity, which is the
     * main thread, so timerRunnable runs there and can touch views.
     */
    private Handler timerHandler = new Handler();

    /**
     * Each run starts a new load, and that load's listener posts the next run.
     */
    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            Log.e("FBNativeAdActivity", "runnable request ad!");
            showNativeAd();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // On the first resume, setAdHidden is reset and the layout stays hidden until an ad loads.
        // Later resumes keep the current ad and only schedule a refresh, because the listener
        // posts nothing while paused.
        if(nativeAd==null){
            setAdHidden=false;
            hideViews();
            showNativeAd();
        }else{
            Log.e("FBNativeAdActivity", "after 60s will refresh ad!");
            // 60000 ms is 60 s.
            timerHandler.postDelayed(timerRunnable, 60000l);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        Log.e("FBNativeAdActivity", "remove all callbacks!");
        // Drops a pending refresh so that no load starts while the activity is in the background.
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the current ad's resources; earlier ads were destroyed when replaced.
        if (nativeAd != null) {
            Log.e("FBNativeAdActivity", "NativeAD destroy!!!");
            nativeAd.destroy();
        }
    }

    /**
     * Has an effect only once an ad object exists; before the first load the request is ignored
     * and setAdHidden is left unchanged.
     */
    protected void setAdViewsHidden(boolean hidden) {
        if (nativeAd != null) {
            adLayout = (RelativeLayout) findViewById(R.id.layout_fb_native_ad);
            if (hidden) {
                setAdHidden=true;
                adLayout.setVisibility(View.GONE);
            } else {
                setAdHidden=false;
                adLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each call destroys and replaces nativeAd with a new instance, and its listener schedules the
     * next reload unless the activity is paused.
     */
    private void showNativeAd() {
        // Registers the test devices again before every load.
        addTestDevices();

        // The previous ad is destroyed before it is replaced, so only the current one holds
        // resources.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                Log.e("FBNativeAdActivity", "load ad error: " + error.getErrorMessage());
                // Retries after 15 s (15000 ms) on a load error, in place of a timer set by onResume.
                if (!paused) {
                    timerHandler.removeCallbacks(timerRunnable);
                    timerHandler.postDelayed(timerRunnable, 15000l);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FBNativeAdActivity", "load ad success!!! ");
                setAdViews(ad);
                // A successful load schedules the next refresh after 60 s, in place of a timer set
                // by onResume.
                if (!paused) {
                    timerHandler.removeCallbacks(timerRunnable);
                    timerHandler.postDelayed(timerRunnable, 60000l);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("FBNativeAdActivity", "onAdClicked!!! ");
            }
        });

        // Loading is asynchronous, and the result arrives through the listener above.
        nativeAd.loadAd();

    }

    private void hideViews(){
        adLayout = (RelativeLayout) findViewById(R.id.layout_fb_native_ad);
        adLayout.setVisibility(View.GONE);
    }

    private void setAdViews(Ad ad) {
        // Ignores a callback from an ad that is no longer current, for example one replaced by a
        // later showNativeAd.
        if (ad == nativeAd) {
            // Detaches the ad from views registered by an earlier call before
            // registerViewForInteraction binds it again below.
            nativeAd.unregisterView();
            adLayout = (RelativeLayout) findViewById(R.id.layout_fb_native_ad);
            adLayout.setVisibility(View.VISIBLE);
            // The layout is made visible first and then hidden again if a subclass asked for it,
            // so a loaded ad shows unless it was hidden.
            if (setAdHidden){
                adLayout.setVisibility(View.GONE);
            }

            ImageView nativeAdIcon = (ImageView) findViewById(R.id.ad_icon);
            TextView nativeAdTitle = (TextView) findViewById(R.id.tv_ad_title);
            TextView nativeAdBody = (TextView) findViewById(R.id.tv_ad_body);
            Button actionButton = (Button) findViewById(R.id.ad_action_btn);

            // Setting the Text
            nativeAdTitle.setText(nativeAd.getAdTitle());
            nativeAdBody.setText(nativeAd.getAdBody());
            actionButton.setText(nativeAd.getAdCallToAction());

            // Downloading and setting the ad icon.
            NativeAd.Image adIcon = nativeAd.getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);


            // Each ad gets its own choices view in place of the one of the ad before.
            if (adChoicesView != null) {
                adLayout.removeView(adChoicesView);
            }
            adChoicesView = new AdChoicesView(this, nativeAd, true);
            // Index 0 makes it the first child of adLayout, and the rule below pins it to the
            // right edge.
            adLayout.addView(adChoicesView, 0);

            RelativeLayout.LayoutParams adChoicesParams = (RelativeLayout.LayoutParams) adChoicesView
                    .getLayoutParams();
            adChoicesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // register the native ad view and its action/call to action button to the native ad instance.
            nativeAd.registerViewForInteraction(adLayout);
        }
    }

    /**
     * Passes each id in FBNativeAdConfig.TEST_DEVICES to AdSettings so that those devices are
     * served test ads.
     */
    private void addTestDevices() {
        for (String device : FBNativeAdConfig.TEST_DEVICES) {
            AdSettings.addTestDevice(device);
        }
    }

    /**
     * Fetches the URL as a bitmap through the shared Volley queue from MySingleton and sets it on
     * the view when the response arrives. The 0, 0 arguments set no maximum size, and a failure is
     * only logged, leaving the view unchanged.
     */
    private void showImageFromUrl( final ImageView mImageView, final String url) {
        ImageRequest request = new ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        Log.e("FBNativeAdActivity", "Volley Success!!");
                        mImageView.setImageBitmap(bitmap);
                    }
                }, 0, 0, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Error callback
                        Log.e("FBNativeAdActivity", "Volley Failed!! error:"+error.toString());
                    }
                }
        );

        Log.e("FBNativeAdActivity", "Volley begin!!");
        MySingleton.getInstance(this).addToRequestQueue(request);
    }


    /**
     * Downloads the URL given as the first argument off the main thread and sets the result on
     * bmImage back on the main thread. After any exception the bitmap stays null, and
     * setImageBitmap(null) clears the view.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("FBNativeAdActivity", "ad download iamge error: "+e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {

            bmImage.setImageBitmap(result);
        }
    }

}
