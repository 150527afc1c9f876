/*
 * Acts as the single entry point for the ad module. init stores the context and AdConfig, starts
 * the AdMob, banner cache, popup cache and pop-ad handler singletons in that order, then asks
 * UpdateManager for new popup and banner ad versions. Popup requests are refused until init has
 * run and are then passed to PopAdHandler, while the ad list and image check both use the popup
 * cache's sorted list.
 */
package org.weltetec.adproject;

import android.content.Context;
import android.view.View;

import java.util.List;

import org.weltetec.adproject.admob.AdmobManager;
import org.weltetec.adproject.cache.AdConfig;
import org.weltetec.adproject.cache.BannerCacheManager;
import org.weltetec.adproject.cache.PopupCacheManager;
import org.weltetec.adproject.model.AdModel;
import org.weltetec.adproject.popad.OnPopAdWindowAdClickListener;
import org.weltetec.adproject.popad.OnPopAdWindowCloseListener;
import org.weltetec.adproject.popad.PopAdHandler;
import org.weltetec.adproject.update.UpdateManager;

public class AdManager {
    private static AdManager instance = new AdManager();
    private AdConfig adConfig;
    private Context context;
    private boolean isFinishInit = false;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * A null config throws before any subsystem starts, though the context has already been stored
     * by then.
     */
    public void init(Context mContext, AdConfig mAdConfig) {
        this.context = mContext;
        if (mAdConfig == null) {
            throw new RuntimeException("<<AdManager>> AdConfig is null!");
        }
        this.adConfig = mAdConfig;
        // An exception from any step is only printed and skips the steps after it; the finally
        // block still marks init finished, so later popup calls reach PopAdHandler even after a
        // failed step.
        try {
            AdmobManager.getInstance().init(mContext);
            BannerCacheManager.getInstance().init();
            PopupCacheManager.getInstance().init();
            PopAdHandler.getInstance().init();
            checkUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.isFinishInit = true;
        }
    }

    public boolean isFinishInit() {
        return this.isFinishInit;
    }

    /**
     * Hands UpdateManager the same sorted list that getAdModelList returns.
     */
    public void checkAndDownloadImage() {
        UpdateManager.getInstance().checkAndDownloadImage(getAdModelList());
    }

    public List<AdModel> getAdModelList() {
        return PopupCacheManager.getInstance().getSortedAdModelList();
    }

    /**
     * Requests the popup version update before the banner one; init calls this last, after both
     * caches are initialised.
     */
    public void checkUpdate() {
        UpdateManager.getInstance().updatePopupAdVersion();
        UpdateManager.getInstance().updateBannerAdVersion();
    }

    public boolean popupNextAd(View parentView) {
        return popupNextAd(parentView, null, null);
    }

    public boolean popupNextSelfAd(View parentView) {
        return popupNextSelfAd(parentView, null, null);
    }

    /**
     * Returns false without touching PopAdHandler until init has finished, and otherwise returns
     * whatever PopAdHandler reports; the one-argument overload passes null for both listeners.
     */
    public boolean popupNextAd(View parentView, OnPopAdWindowAdClickListener adClickListener, OnPopAdWindowCloseListener onCloseListener) {
        boolean loadSuccess = false;
        if (!this.isFinishInit) {
            loadSuccess = false;
        } else {
            loadSuccess = PopAdHandler.getInstance().popupNextAd(parentView, adClickListener, onCloseListener);
        }
        if (!loadSuccess) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same init gate as popupNextAd but delegates to PopAdHandler's self-ad path instead.
     */
    public boolean popupNextSelfAd(View parentView, OnPopAdWindowAdClickListener adClickListener, OnPopAdWindowCloseListener onCloseListener) {
        boolean loadSuccess = false;
        if (!this.isFinishInit) {
            loadSuccess = false;
        } else {
            loadSuccess = PopAdHandler.getInstance().popupNextSelfAd(parentView, adClickListener, onCloseListener);
        }
        if (!loadSuccess) {
            return false;
        }
        return true;
    }

    public Context getContext() {
        return this.context;
    }

    public AdConfig getAdConfig() {
        return this.adConfig;
    }
}
