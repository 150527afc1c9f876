/*
 * Groups integer event identifiers as public static constants.
 */
package com.prilaren.minecraftvideo.config.event;

public class EventConfig {
	public static final int ChannelSection_Home = 22;
}
