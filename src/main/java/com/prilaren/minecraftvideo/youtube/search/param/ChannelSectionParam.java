/*
 * Wraps one serializable channel id; the volatile field starts null and the getter returns
 * whatever setChannelId last stored.
 */
package com.prilaren.minecraftvideo.youtube.search.param;

import java.io.Serializable;

public class ChannelSectionParam implements Serializable{


	 
	private static final long serialVersionUID = -8715806524214955332L;


	private volatile String channelId;
	
	public String getChannelId() {
		return channelId;
	}
	
	public void  setChannelId(String channelId) {
		 this.channelId=channelId;
	}

	
}
