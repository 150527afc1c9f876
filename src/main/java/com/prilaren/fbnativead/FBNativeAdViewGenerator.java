/*
 * Provides Facebook native ad views for list cells from one process-wide NativeAdsManager that
 * requests 5 ads per load with auto refresh off. The single instance is created on the first
 * getInstance from FBNativeAdConfig.appContext and starts loading at once. Callers register an
 * OnAdsLoadedListener to hear when ads arrive, then call createNextAdView for each cell. A load
 * error rebuilds the manager after 15 s.
 */
package com.prilaren.fbnativead;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.prilaren.fbnativead.config.FBNativeAdConfig;

public class FBNativeAdViewGenerator implements NativeAdsManager.Listener {


    /**
     * Used to create the manager, inflate cells and build choices views; it is read from
     * FBNativeAdConfig.appContext once, at the first getInstance.
     */
    public Context context;

    private NativeAdsManager manager;
    private OnAdsLoadedListener onAdsLoadedListener;

    private volatile static FBNativeAdViewGenerator INSTANCE = null;

    public static FBNativeAdViewGenerator getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FBNativeAdViewGenerator(FBNativeAdConfig.appContext);
        }
        return INSTANCE;
    }

    /**
     * Created with the instance and bound to that thread's Looper, so the first getInstance must
     * run on a thread with a Looper, such as the main thread.
     */
    private Handler timerHandler = new Handler();

    /**
     * Rebuilds the manager through init, which starts a fresh load.
     */
    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            Log.e("FBNativeAdViewGenerator", "runnable request ad again!");
            init();
        }
    };

    private FBNativeAdViewGenerator(Context context){
        this.context=context;
        init();
    }

    public interface OnAdsLoadedListener {
        void onAdsLoaded();
    }

    public View createNextAdView(){
        View adView=null;

        // When nextNativeAd gives null, a reload is started and null is returned, so callers must
        // handle a null view.
        NativeAd nativeAd=manager.nextNativeAd();
        if(nativeAd==null){
            reloadNativeAds();
        }else{
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent, so the caller attaches the returned view.
            adView=inflater.inflate(R.layout.fb_native_ad_layout_cell, null);
            setAdViews(adView,nativeAd);
        }

        return adView;
    }

    /**
     * Builds a manager if none exists; otherwise asks the existing one to load again.
     */
    public void reloadNativeAds(){
        if(manager==null){
            init();
        }else{
            manager.loadAds();
        }
    }

    public void setOnAdsLoadedListener(OnAdsLoadedListener onAdsLoadedListener){
        this.onAdsLoadedListener=onAdsLoadedListener;
    }

    private void init(){
        Log.e("FBNativeAdViewGenerator", "init");
        addTestDevices();
        // Each call replaces the manager with a new one for 5 ads and attaches this object as its
        // listener.
        manager = new NativeAdsManager(this.context, "YOUR_PLACEMENT_ID", 5);
        manager.setListener(this);
        // With auto refresh off, new ads come only from loadAds, called through reloadNativeAds or
        // the error timer.
        manager.disableAutoRefresh();
        manager.loadAds();
    }

    @Override
    public void onAdsLoaded() {
        Log.e("FBNativeAdViewGenerator", "onAdsLoaded!");

        // The listener is optional; without one, a finished load has no further effect.
        if(onAdsLoadedListener!=null){
            onAdsLoadedListener.onAdsLoaded();
        }

    }

    @Override
    public void onAdError(AdError adError) {
        Log.e("FBNativeAdViewGenerator", "onAdError! "+adError.getErrorMessage());
        // Retries 15 s (15000 ms) later by building a fresh manager through timerRunnable.
        timerHandler.postDelayed(timerRunnable, 15000l);
    }

    private void setAdViews(View view,NativeAd nativeAd) {
        Log.e("FBNativeAdViewGenerator", "setAdViews "+nativeAd.getAdTitle()+"  "+nativeAd.getAdBody());
        // Detaches the ad from any view registered earlier before binding it to this new cell.
        nativeAd.unregisterView();
        RelativeLayout adLayout = (RelativeLayout)view.findViewById(R.id.layout_fb_native_ad);


        ImageView nativeAdIcon = (ImageView) view.findViewById(R.id.ad_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.tv_ad_title);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.tv_ad_body);
        Button actionButton = (Button) view.findViewById(R.id.ad_action_btn);

        // Setting the Text
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());
        actionButton.setText(nativeAd.getAdCallToAction());

        // Downloading and setting the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);


        // A freshly inflated cell holds no choices view, so one is added without removing an old
        // one.
        AdChoicesView    adChoicesView = new AdChoicesView(context, nativeAd, true);
        adLayout.addView(adChoicesView, 0);

        RelativeLayout.LayoutParams adChoicesParams = (RelativeLayout.LayoutParams) adChoicesView
                .getLayoutParams();
        adChoicesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // register the native ad view and its action/call to action button to the native ad instance.
        nativeAd.registerViewForInteraction(adLayout);
    }

    private void addTestDevices() {
        for (String device : FBNativeAdConfig.TEST_DEVICES) {
            AdSettings.addTestDevice(device);
        }
    }

}
