/*
 * Gathers the search screens' parameter objects behind one eagerly created singleton. Top-chart
 * and category parameters come from SettingManager handlers fetched under fixed keys: the get
 * methods return the handler's object and the save methods ask the handler to persist it. Search
 * and tab parameters are plain in-memory objects built in the constructor.
 */
package com.prilaren.minecraftvideo.youtube.search.param;

import org.weltetec.pong.setting.SettingHandler;
import org.weltetec.pong.setting.SettingManager;

public class ExtraSettingManager {
	
	public static final ExtraSettingManager instance = new ExtraSettingManager();
	
	/**
	 * 搜索参数存储key			
	 */
	private static final String TopChartsParamKey="TopChartsParamKey";
	private static final String CategoryParamKey="CategoryParamKey";
	

	private final SearchParam search;
	public final TabIndexParam tab;
	private SettingHandler<TopChartsParam> topcharts;
	private SettingHandler<CategoryParam> category;

	private ExtraSettingManager(){
		search=new SearchParam();
		tab=new TabIndexParam();
		// Each handler is fetched once here, so every later get and save goes through the same
		// handler.
		topcharts=SettingManager.instance.get(TopChartsParamKey, TopChartsParam.class);
		category=SettingManager.instance.get(CategoryParamKey, CategoryParam.class);
	}

	public TopChartsParam getTopChartsParam(){
		return topcharts.get();
	}
	
	
	public void saveTopChartsParam(){
		topcharts.save();
	}
	
	public CategoryParam getCategoryParam(){
		return category.get();
	}
	
	public void saveCategoryParam(){
		 category.save();
	}

	public SearchParam getSearchParam() {
		return search;
	}

	/**
	 * Does nothing; unlike the top-chart and category parameters, the search parameters have no
	 * setting handler to save through.
	 */
	public void saveSearchParam(){
	}
}
