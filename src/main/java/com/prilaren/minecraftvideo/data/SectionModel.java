/*
 * Named group of videos that hands out its items in chunks of at most three. getSectionPart
 * advances an internal cursor on each call. Once the list is used up, the calls return empty
 * lists, and nothing resets the cursor. It is never rendered as a row, because getView returns
 * null.
 */
package com.prilaren.minecraftvideo.data;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.weltetec.pong.cache.model.BaseModel;

public class SectionModel extends BaseModel {
	private String sectionName;
	private List<VideoModel> section;
	private int curIndex;
	private int size;

	public SectionModel(String sectionName, List<VideoModel> section) {
		this.sectionName = sectionName;
		this.section = section;
		this.curIndex = 0;
		// size is fixed here. Items added to or removed from the list afterwards are not reflected
		// in paging.
		this.size = section.size();
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	// 获取该分区接下来的最多3条视频
	public List<BaseModel> getSectionPart() {
		List<BaseModel> r = new ArrayList<>();

		// With 7 videos, successive calls return items 0-2, then 3-5, then 6, and after that empty
		// lists, because curIndex stays at 7.
		int limitIndex = Math.min(curIndex + 3, size);
		for (int i = curIndex; i < limitIndex; i++) {
			r.add(section.get(i));
		}

		curIndex = limitIndex;

		return r;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
