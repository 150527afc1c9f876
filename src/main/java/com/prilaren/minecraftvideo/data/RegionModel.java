/*
 * Stores a YouTube region's code and display name. It is built from an I18nRegion by
 * YoutubeTransfer and serialised to JSON by getJson. It is never rendered as a list row, because
 * getView returns null.
 */
package com.prilaren.minecraftvideo.data;

import android.view.View;
import android.view.ViewGroup;

import com.google.api.services.youtube.model.I18nRegion;
import com.google.api.services.youtube.model.I18nRegionSnippet;
import com.prilaren.minecraftvideo.youtube.search.ai.IYoutube2Model;

import java.io.IOException;

import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.pong.json.JsonHelper;

public class RegionModel extends BaseModel {
	private volatile String regionCode;
	private volatile String regionName;

	public RegionModel() {
	}

	public RegionModel(String regionCode, String regionName) {
		this.regionCode = regionCode;
		this.regionName = regionName;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public String getJson() {
		String json = null;
		try {
			json = JsonHelper.toJson(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}

	public static final IYoutube2Model<RegionModel, I18nRegion> YoutubeTransfer = new IYoutube2Model<RegionModel, I18nRegion>() {
		@Override
		public RegionModel toModel(I18nRegion youtubeObject) {
			I18nRegionSnippet snippet = youtubeObject.getSnippet();
			// The snippet's gl value becomes regionCode, and its name becomes regionName.
			return new RegionModel(snippet.getGl(), snippet.getName());
		}
	};
}
