/*
 * Singleton front for GaManager that starts the app tracker from an XML config and sends event
 * labels. The constants are label prefixes. sendEvent joins a prefix and a sub-label with an
 * underscore, so BTN_SHARE with "menu" sends "share_button_click_menu", while a null sub-label
 * sends the prefix alone.
 */
package com.prilaren.gta5cheats.common;

import android.content.Context;

import com.weltetec.feedback.R;
import com.prilaren.googleanalysis.GaManager;

public class GoogleAnalyseManager {

    private static final GoogleAnalyseManager INSTANCE = new GoogleAnalyseManager();
    public static final String EVENT_CLICK_HOME_AND_BACK = "event_click_home_and_back";
    public static final String BTN_REMOVE_ADS = "remove_ads_button_click";
    public final static String BTN_GAMES = "games_button_click";
    public static final String BTN_SHARE = "share_button_click";
    public static final String BTN_GTA_V = "gta_v_click";
    public static final String BTN_GTA_SAN = "gta_san_andreas_click";
    public static final String BTN_GTA_VICE_CITY = "gta_vice_city_click";
    public static final String BTN_GTA_IV = "gta_iv_click";

    private GoogleAnalyseManager() {
    }

    public static GoogleAnalyseManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The tracker config is a resource of the com.weltetec.feedback module's R class.
        GaManager.initAppTracker(context, R.xml.app_tracker);
    }
    public void sendEvent(String labelPrefix, String subLabel) {
        if (subLabel == null){
            GaManager.sendEvent(labelPrefix);
        }else{
            GaManager.sendEvent(labelPrefix + "_" + subLabel);
        }
    }

}
