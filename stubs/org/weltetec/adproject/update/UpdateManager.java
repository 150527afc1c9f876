// Stand-in for the ad library's ad updater: there is no ad server here, so versions stay as they are
// and there are no images to download.
package org.weltetec.adproject.update;

import android.util.Log;

import org.weltetec.adproject.model.AdModel;

import java.util.List;

public class UpdateManager {
    private static UpdateManager instance = new UpdateManager();

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return instance;
    }

    public void updatePopupAdVersion() {
        Log.i("UpdateManager", "no ad server: pop-up ads not updated");
    }

    public void updateBannerAdVersion() {
        Log.i("UpdateManager", "no ad server: banner ads not updated");
    }

    public void checkAndDownloadImage(List<AdModel> adModels) {
        Log.i("UpdateManager", "no ad server: " + adModels.size() + " ad images not downloaded");
    }
}
