// Stand-in for the ad library's AdMob setup: there is no AdMob SDK here, so init only keeps the context.
package org.weltetec.adproject.admob;

import android.content.Context;
import android.util.Log;

public class AdmobManager {
    private static AdmobManager instance = new AdmobManager();
    private Context context;

    private AdmobManager() {
    }

    public static AdmobManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        Log.i("AdmobManager", "no AdMob service: no ads will be ready");
    }
}
