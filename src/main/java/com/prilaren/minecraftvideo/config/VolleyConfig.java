package com.prilaren.minecraftvideo.config;

/**
 * Tag for cancelling the top-charts requests as a group.
 */
public class VolleyConfig {
	// volley request tag
	public static final String TopchartsTag = "TopchartsTag";
}
