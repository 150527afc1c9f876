/*
 * Holds one playlist item id in a serializable wrapper; the volatile field starts null and the
 * getter returns the last value set.
 */
package com.prilaren.minecraftvideo.youtube.search.param;

import java.io.Serializable;

public class PlaylistItemParam implements Serializable{

	private static final long serialVersionUID = 3626143047929008280L;

	private volatile String playlistitemId;
	
	public String getPlaylistitemId() {
		return playlistitemId;
	}
	
	public void setPlaylistitemId(String playlistitemId) {
		this.playlistitemId = playlistitemId;
	}
	
}
