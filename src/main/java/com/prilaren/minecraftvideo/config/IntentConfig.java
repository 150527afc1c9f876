package com.prilaren.minecraftvideo.config;

/**
 * Intent extra keys; the trailing comment gives each value's type.
 */
public class IntentConfig {
	// page -> content
	public static final String ChannelIndexKey = "ChannelIndexKey"; // int
	public static final String ChannelIdKey = "ChannelIdKey"; // string
	public static final String ChannelTitleKey = "ChannelTitleKey"; // string
	public static final String PlaylistIndexKey = "PlaylistIndexKey"; // int
	public static final String PlaylistIdKey = "PlaylistIdKey"; // string
	/**
	 * The key string differs from the constant's name.
	 */
	public static final String PlaylistTitleKey = "PlaylistKey"; // string

	// page -> video
	public static final String VideoKey = "VideoKey"; // string
}
