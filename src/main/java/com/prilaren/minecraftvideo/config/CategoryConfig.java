/*
 * Loads category tab definitions from the raw JSON resource "category" into a static TitleData
 * array, on first request. getTitleData triggers the load. It passes the string array
 * category_fragment so that display names override the names in the JSON, matched by position.
 */
package com.prilaren.minecraftvideo.config;

import com.prilaren.common.res.ResUtil;
import com.prilaren.common.utils.StringUtil;
import com.prilaren.minecraftvideo.ui.subfragment.ItemType;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.weltetec.youtube.R;

public class CategoryConfig {
	public static class TitleData {
		private String categoryName; // 每一个类别的名字
		private ItemType itemType;
		private String ids; // 该类别的id，用","分隔
		@Deprecated
		private OrderType orderType;

		public String getCategoryName() {
			return categoryName;
		}

		public void setCategoryName(String categoryName) {
			this.categoryName = categoryName;
		}

		public ItemType getItemType() {
			return itemType;
		}

		public void setItemType(ItemType itemType) {
			this.itemType = itemType;
		}

		public String getIds() {
			return ids;
		}

		public void setIds(String ids) {
			this.ids = ids;
		}

		public OrderType getOrderType() {
			return orderType;
		}

		public void setOrderType(OrderType orderType) {
			this.orderType = orderType;
		}

		/**
		 * Splits ids on commas, so "a,b,c" gives three entries.
		 */
		public List<String> getIdsList() {
			return StringUtil.split(ids, ",");
		}
	}

	public enum OrderType {
		Normal,
		Shuffle,
	}

	private static TitleData[] titles;

	private static void init(String[] names) {
		// init from json config file
		if (titles == null) {
			ObjectMapper objectMapper = new ObjectMapper();
			try {
				InputStream is = ResUtil.instance.getResources().openRawResource(R.raw.category);
				titles = objectMapper.readValue(is, TitleData[].class);

				// An empty names array keeps the names from the JSON. Otherwise names must have at
				// least as many entries as the JSON array, because each title takes the next entry
				// by index.
				if (names.length != 0) {
					int i = 0;
					for (TitleData td : titles) {
						td.categoryName = names[i++];
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static TitleData[] getTitleData() {
		if (titles == null) {
			init(ResUtil.instance.getStringArray(R.array.category_fragment));
		}
		return titles;
	}
}
