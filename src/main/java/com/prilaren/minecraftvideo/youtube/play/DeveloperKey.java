package com.prilaren.minecraftvideo.youtube.play;

import com.prilaren.minecraftvideo.youtube.search.flow.MyPageSearchFlow;

/**
 * Static container class for holding a reference to your YouTube Developer Key.
 */
public class DeveloperKey {

	/**
	 * The player shares the same API key used by the search flow.
	 */
	public static final String DEVELOPER_KEY = MyPageSearchFlow.ApiKey;
}
