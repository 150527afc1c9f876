/*
 * Keeps the user's search choices as indexes into fixed option lists and turns them into values
 * for a search query. Each getter looks its index up in the matching list, with -1 meaning no
 * filter, so getSort, getDuration and both date getters return null in that case. The date index
 * picks where the time window starts, and getAfterDate ends it at the current time.
 */
package com.prilaren.minecraftvideo.youtube.search.param;

import com.google.api.client.util.DateTime;
import com.prilaren.common.utils.DateUtil;
import com.prilaren.minecraftvideo.helper.ISODateHelper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

 public class SearchParam implements Serializable{



	private static final long serialVersionUID = 8310239253139037843L;

	private static final List<String> Sorts=Arrays.asList("relevance","date","viewCount","rating");


	private static final List<String> Durations=Arrays.asList("short","long");


	private static final List<String> VideoTypes=Arrays.asList("video","channel","playlist");


	/**
	 * Entry i pairs with VideoTypes entry i, so one videoTypeIndex selects both; reordering one
	 * list without the other breaks the pairing.
	 */
	private static final List<String> VideoFileds=Arrays.asList("(id/videoId)","(id/channelId)","(id/playlistId)");


	/**
	 * Defaults to 0, so a fresh object yields type "video" and field "(id/videoId)".
	 */
	private volatile int videoTypeIndex;



	private volatile int sortIndex=-1;


	private volatile int dateIndex=-1;


	private volatile int durationIndex=-1;


	private volatile String q="";
	
	

	
	public String getVideoType(){
		return VideoTypes.get(videoTypeIndex);
	}
	
	public String getFieldIdType(){

		return VideoFileds.get(videoTypeIndex);
	}




	public String getSort() {
		// Values other than -1 must lie in 0 to 3, or List.get throws IndexOutOfBoundsException.
		return sortIndex==-1?null:Sorts.get(sortIndex);
	}
	



	public String getDuration(){

		return durationIndex==-1?null:Durations.get(durationIndex);
	}




	/**
	 * Case 0 uses the time ISODateHelper.getTimesmorning returns, and cases 1 to 3 step back one
	 * week, month or year from it; any other non-negative index leaves ret at the current instant.
	 */
	public DateTime getBeforeDate() {

		if(dateIndex==-1){
			return null;
		}
		Date ret=new Date();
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
		  	case 3:
			  	ret = DateUtil.addTime(ISODateHelper.getTimesmorning(),Calendar.YEAR,-1);
			  	break;
		  	default:
			  	break;
		}
		return new DateTime(ret);
	}




	/**
	 * Returns the current time whenever a date filter is set; for example, with dateIndex 2 the
	 * pair spans from one month before getTimesmorning up to now.
	 */
	public DateTime getAfterDate() {
		if(dateIndex==-1){
			return null;
		}
		Date date=new Date();
		return new DateTime(date);
	}
	

	public int getSortIndex() {
		return sortIndex;
	}
	
	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}
	
	public int getDateIndex() {
		return dateIndex;
	}
	
	public void setDateIndex(int dateIndex) {
		this.dateIndex = dateIndex;
	}
	
	public int getDurationIndex() {
		return durationIndex;
	}
	
	public void setDurationIndex(int durationIndex) {
		this.durationIndex = durationIndex;
	}
	
	public int getVideoTypeIndex() {
		return videoTypeIndex;
	}
	
	public void setVideoTypeIndex(int videoTypeIndex) {
		this.videoTypeIndex = videoTypeIndex;
	}
	
	public String getQ() {
		return q;
	}
	
	public void setQ(String q) {
		this.q = q;
	}
	

}
