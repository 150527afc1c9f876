/*
 * Enumerates three item kinds: Video, Channel and Playlist.
 */
package com.prilaren.minecraftvideo.ui.subfragment;

public enum ItemType {
    Video, Channel, Playlist
}
