/*
 * Sets up the app's shared services when the process starts, in a fixed order. onCreate first
 * initialises the common utilities, then analytics and ads, then the search and cache framework.
 * The order matters because AdHandler reads the application context from UtilsInitiator when its
 * class is first loaded.
 */
package com.prilaren.minecraftvideo.aaout;

import android.app.Application;

import com.prilaren.common.debug.Debugger;
import com.prilaren.common.init.UtilsInitiator;
import com.prilaren.common.res.SdUtil;
import com.prilaren.minecraftvideo.ad.AdHandler;
import com.prilaren.minecraftvideo.analysis.GAManager;
import com.prilaren.minecraftvideo.config.CodeConfig;
import com.prilaren.minecraftvideo.data.db.MyDatabaseHelper;
import com.prilaren.minecraftvideo.youtube.search.PageFlowCreator;
import com.prilaren.minecraftvideo.youtube.search.SearchExecutor;

import org.weltetec.pong.PongInitiator;

public class YoutubeApplication extends Application {
	@Override
	public void onCreate() {
		baseInit();
		attatchInit();
		businessInit();
	}

	void baseInit() {
		UtilsInitiator.instance.init(getApplicationContext(), false);
		Debugger.setPrintDebugInfoFalse();
		// The app's storage path root comes from CodeConfig.AppRootDir.
		SdUtil.instance.resetAppPath(CodeConfig.AppRootDir);
	}

	void attatchInit() {
		GAManager.instance.init(getApplicationContext());
		AdHandler.instance.init(getApplicationContext());
	}

	/**
	 * 业务框架初始化
	 */
	void businessInit() {
		// pong框架
		PongInitiator.instance.init(5, SearchExecutor.instance, PageFlowCreator.instance, new MyDatabaseHelper(getApplicationContext()));

	}
}
