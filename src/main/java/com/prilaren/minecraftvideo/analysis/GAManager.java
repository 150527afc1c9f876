/*
 * Wraps the Google Analytics helper: init loads the tracker config from an XML resource, and the
 * event methods forward labels to GaManager.sendEvent. init should run before any event is sent.
 */
package com.prilaren.minecraftvideo.analysis;

import android.content.Context;

import com.prilaren.googleanalysis.GaManager;
import com.prilaren.minecraftvideo.youtube.search.param.ExtraSettingManager;

import org.weltetec.youtube.R;

public class GAManager {
	public final static GAManager instance = new GAManager();

	private GAManager() {

	}

	public void init(Context context){
		GaManager.initAppTracker(context, R.xml.app_tracker);
	}

	public void sendEvent(String label){
		GaManager.sendEvent(label);
	}

	public void sendCategoryEvent(){
		// The label is built from the current category title index. An index of 2 gives
		// "Click_Category_2".
		GaManager.sendEvent(String.format(Click_Category_Format, ExtraSettingManager.instance.getCategoryParam().getTitleIndex()));
	}

	public static final String Click_Topcharts = "Click_Topcharts";
	public static final String Click_App_Recommended = "Click_App_Recommended";
	public static final String Click_Search = "Click_Search";
	public static final String Click_Share = "Click_Share";
	private static final String Click_Category_Format = "Click_Category_%s";
}
