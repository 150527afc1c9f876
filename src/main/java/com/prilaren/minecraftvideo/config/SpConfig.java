/*
 * Key names passed to DailyEnterSp.enter. AdHandler uses DailyEnterSp_Ad.
 */
package com.prilaren.minecraftvideo.config;

public class SpConfig {
	public final static String DailyEnterSp_Ad = "ad"; // 每日是否弹ad
	public final static String DailyEnterSp_Region = "region"; // 每日国家选择提示
}
