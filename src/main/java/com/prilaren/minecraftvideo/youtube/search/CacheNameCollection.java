/*
 * Defines the fixed cache names that search flows are keyed by: one region cache and groups of
 * three top-chart, three search and two cheat-code video caches, plus one category cache per
 * configured title.
 */
package com.prilaren.minecraftvideo.youtube.search;

import com.prilaren.minecraftvideo.config.CategoryConfig;

import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.flow.page.cache.CacheNameGroup;

public class CacheNameCollection {
    public static final CacheName Region = CacheName.newFixedCache("Region", 0);
    public static final CacheNameGroup Topcharts = CacheNameGroup.newFixedCache("Topcharts", 3);
    public static final CacheNameGroup Categorys = CacheNameGroup.newFixedCache("Categorys", CategoryConfig.getTitleData().length);
    public static final CacheNameGroup Searchs = CacheNameGroup.newFixedCache("Searchs", 3);
    /**
     * The cheat-code part's videos: 0 the guide playlists, 1 the popular videos.
     */
    public static final CacheNameGroup GtaVideos = CacheNameGroup.newFixedCache("GtaVideos", 2);
    /**
     * Empty on purpose: calling it forces the class to load, so every static field above exists
     * before PageFlowCreator reads them.
     */
    public static void init(){}
}
