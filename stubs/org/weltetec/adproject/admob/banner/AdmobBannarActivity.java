// Stand-in for the ad library's banner-ad activity base class: no banner ad is ever ready, so it adds
// nothing to Activity.
package org.weltetec.adproject.admob.banner;

import android.app.Activity;

public class AdmobBannarActivity extends Activity {
}
