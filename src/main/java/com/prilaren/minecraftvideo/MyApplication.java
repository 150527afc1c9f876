/*
 * Runs app-wide setup when the process starts, in a fixed order. First come the shared utilities
 * and the app's storage root, then the ad and analytics services given the application context.
 * Last, the pong framework is wired to SearchExecutor, PageFlowCreator and a database helper.
 */
package com.prilaren.minecraftvideo;

import android.app.Application;

import com.prilaren.common.debug.Debugger;
import com.prilaren.common.init.UtilsInitiator;
import com.prilaren.common.res.SdUtil;
import com.prilaren.fbnativead.config.FBNativeAdConfig;
import com.prilaren.minecraftvideo.ad.AdHandler;
import com.prilaren.minecraftvideo.analysis.GAManager;
import com.prilaren.minecraftvideo.config.CodeConfig;
import com.prilaren.minecraftvideo.data.db.MyDatabaseHelper;
import com.prilaren.minecraftvideo.youtube.search.PageFlowCreator;
import com.prilaren.minecraftvideo.youtube.search.SearchExecutor;

import org.weltetec.pong.PongInitiator;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        this.baseInit();
        this.attatchInit();
        this.businessInit();
    }

    void baseInit() {
        UtilsInitiator.instance.init(this.getApplicationContext(), false);
        Debugger.setPrintDebugInfoFalse();
        // Later file paths resolve under CodeConfig.AppRootDir.
        SdUtil.instance.resetAppPath(CodeConfig.AppRootDir);
    }

    void attatchInit() {
        // The native-ad config holds the application context as a static field, set before the
        // handlers below start.
        FBNativeAdConfig.appContext = this.getApplicationContext();
        GAManager.instance.init(this.getApplicationContext());
        AdHandler.instance.init(this.getApplicationContext());
    }

    void businessInit() {
        PongInitiator.instance.init(5, SearchExecutor.instance, PageFlowCreator.instance, new MyDatabaseHelper(this.getApplicationContext()));
    }
}
