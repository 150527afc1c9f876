// Stand-in for the ad library's banner-ad fragment base class: no banner ad is ever ready, so the banner
// view it is given is hidden.
package org.weltetec.adproject.admob.banner;

import android.support.v4.app.Fragment;
import android.view.View;

public class AdmobBannarFragmentV4 extends Fragment {
    private View bannerView;

    protected void setFragmentView(View bannerView) {
        this.bannerView = bannerView;
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }
}
