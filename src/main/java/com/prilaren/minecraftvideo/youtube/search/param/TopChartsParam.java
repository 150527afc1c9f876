/*
 * Holds top-chart choices as indexes and resolves them to query values: a region code from the
 * locally cached region list, an order name, and a start date for a window that ends at
 * getCurDate. Unlike SearchParam there is no -1 "unset" value, so every getter always yields a
 * value. Defaults pick the first region, order "viewCount" and a window starting one month back.
 */
package com.prilaren.minecraftvideo.youtube.search.param;

import com.google.api.client.util.DateTime;
import com.prilaren.common.utils.DateUtil;
import com.prilaren.minecraftvideo.data.RegionModel;
import com.prilaren.minecraftvideo.helper.ISODateHelper;
import com.prilaren.minecraftvideo.youtube.search.CacheNameCollection;
import com.prilaren.minecraftvideo.youtube.search.SearchExecutor;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.weltetec.pong.cache.model.CastHelper;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.param.PageRequestType;

public class TopChartsParam implements Serializable{ 

	private static final long serialVersionUID = -3526196318139437196L;


	private static final List<String> orders=Arrays.asList("date","viewCount","rating");
	
	private volatile int regionIndex;
	
	private volatile int dateIndex=2;

	
	private volatile int orderIndex=1;
	


	public String getRegion(){
		// Runs a local cache search for all regions on every call, so regionIndex must be below
		// the cached list's size or get throws.
		List<RegionModel> list = CastHelper.castSame(SearchExecutor.instance.searchLocal(CacheNameCollection.Region.name, new PageRequestParam<>(PageRequestType.All, null)).models);
		return list.get(regionIndex).getRegionCode();
	}

	public String getOrder() {
		return orders.get(orderIndex);
	}


	public DateTime getBeforeDate() {

		Date ret=new Date();

		// Case 0 is getTimesmorning, 1 is a week before it and 2, the default, a month before; any
		// other index, including 3, falls to default and yields the current time.
		switch(dateIndex){
			case 0:
				ret=ISODateHelper.getTimesmorning();
				break;
			case 1:
			  	ret = DateUtil.addTime(ISODateHelper.getTimesmorning(),Calendar.WEEK_OF_MONTH,-1);
			  	break;
			case 2:
			  	ret = DateUtil.addTime(ISODateHelper.getTimesmorning(),Calendar.MONTH,-1);
			  	break;
			default:
				break;
		 }

		return new DateTime(ret);
	}
	
	public  DateTime getCurDate() {

		Date date=new Date();
		return new DateTime(date);
	}

	public int getDateIndex() {
		return dateIndex;
	}

	public void setDateIndex(int dateIndex) {
		this.dateIndex = dateIndex;
	}

	public int getRegionIndex() {
		return regionIndex;
	}
	
	public void setRegionIndex(int regionIndex) {
		this.regionIndex = regionIndex;
	}
	
	public int getOrderIndex() {
		return orderIndex;
	}
	
	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}
	
}
