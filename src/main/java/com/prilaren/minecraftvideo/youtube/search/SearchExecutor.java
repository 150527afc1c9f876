/*
 * Singleton PageFlowExecutor that registers flows created at run time rather than through
 * PageFlowCreator. These are playlist-item and channel-section searches for a given cache name, or
 * any prepared MyPageSearchFlow. Each is registered under its cache name's string, so the key
 * matches what getCacheName returns.
 */
package com.prilaren.minecraftvideo.youtube.search;

import com.prilaren.minecraftvideo.youtube.search.flow.MyPageSearchFlow;
import com.prilaren.minecraftvideo.youtube.search.flow.sub.ChannelSectionSearch;
import com.prilaren.minecraftvideo.youtube.search.flow.sub.PlaylistItemSearch;

import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.pong.flow.page.PageFlowExecutor;
import org.weltetec.pong.flow.page.cache.CacheName;

public class SearchExecutor extends PageFlowExecutor {
    public static final SearchExecutor instance = new SearchExecutor();
    private SearchExecutor(){
    }
    public void registerPlaylistItemSearch(CacheName cacheName){
        registerDynamic(cacheName.name, new PlaylistItemSearch(cacheName));
    }
    public void registerChannelSectionSearch(CacheName cacheName){
        registerDynamic(cacheName.name, new ChannelSectionSearch(cacheName));
    }
    public <T extends BaseModel, P> void registerSearch(MyPageSearchFlow<T, P> searcher){
        registerDynamic(searcher.getCacheName(), searcher);
    }
}
