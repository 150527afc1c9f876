// Stand-in for the ad library's pop-up ad cache: no pop-up ads are fetched here, so its list is empty.
package org.weltetec.adproject.cache;

import android.util.Log;

import org.weltetec.adproject.model.AdModel;

import java.util.ArrayList;
import java.util.List;

public class PopupCacheManager {
    private static PopupCacheManager instance = new PopupCacheManager();
    private final List<AdModel> adModels = new ArrayList<>();

    private PopupCacheManager() {
    }

    public static PopupCacheManager getInstance() {
        return instance;
    }

    public void init() {
        Log.i("PopupCacheManager", "pop-up ad cache empty");
    }

    public List<AdModel> getSortedAdModelList() {
        return new ArrayList<>(adModels);
    }
}
