/*
 * Maps each cache name's string to the flow class, model class and persistence flag needed to
 * build its page flow, and builds those flows on demand by reflection. The singleton constructor
 * fills the map once. Region, the three top charts, the categories and the cheat-code caches
 * persist their models, while the three search caches do not. Each category cache gets a
 * CategorySearch whose model class follows the item type configured at the same index. getFlow
 * looks up the entry and calls the flow class's three-argument constructor through Mirror, so
 * every call yields a new flow instance.
 */
package com.prilaren.minecraftvideo.youtube.search;

import com.prilaren.gta5cheats.add.video.GtaGuideSearch;
import com.prilaren.gta5cheats.add.video.PopularSearch;
import com.prilaren.minecraftvideo.config.CategoryConfig;
import com.prilaren.minecraftvideo.data.ChannelModel;
import com.prilaren.minecraftvideo.data.PlaylistModel;
import com.prilaren.minecraftvideo.data.RegionModel;
import com.prilaren.minecraftvideo.data.VideoModel;
import com.prilaren.minecraftvideo.ui.subfragment.ItemType;
import com.prilaren.minecraftvideo.youtube.search.flow.sub.BaseModelSearch;
import com.prilaren.minecraftvideo.youtube.search.flow.sub.CategorySearch;
import com.prilaren.minecraftvideo.youtube.search.flow.sub.RegionSearch;

import java.util.HashMap;
import java.util.Map;

import net.vidageek.mirror.dsl.Mirror;

import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.pong.flow.page.IPageFlowCreator;
import org.weltetec.pong.flow.page.PageFlow;
import org.weltetec.pong.flow.page.cache.CacheName;

public class PageFlowCreator implements IPageFlowCreator {
    public static final PageFlowCreator instance = new PageFlowCreator();
    /**
     * Keyed by CacheName.name; registering the same name twice keeps only the later entry.
     */
    private Map<String, ConstructorParam<?, ?>> params = new HashMap<>();

    private PageFlowCreator(){
        CacheNameCollection.init();

        register(new ConstructorParam<>(CacheNameCollection.Region, RegionSearch.class, RegionModel.class, true));

        register(new ConstructorParam<>(CacheNameCollection.Topcharts.getCache(0), BaseModelSearch.class, VideoModel.class, true));
        register(new ConstructorParam<>(CacheNameCollection.Topcharts.getCache(1), BaseModelSearch.class, VideoModel.class, true));
        register(new ConstructorParam<>(CacheNameCollection.Topcharts.getCache(2), BaseModelSearch.class, VideoModel.class, true));

        register(new ConstructorParam<>(CacheNameCollection.Searchs.getCache(0), BaseModelSearch.class, VideoModel.class, false));
        register(new ConstructorParam<>(CacheNameCollection.Searchs.getCache(1), BaseModelSearch.class, ChannelModel.class, false));
        register(new ConstructorParam<>(CacheNameCollection.Searchs.getCache(2), BaseModelSearch.class, PlaylistModel.class, false));

        int n = 0;
        for(CacheName c : CacheNameCollection.Categorys.getCacheGroup()){
            // n walks CategoryConfig.getTitleData() alongside the group, which was sized from that
            // same array's length. A title whose type is not Channel, Playlist or Video gets no
            // entry.
            final ItemType type = CategoryConfig.getTitleData()[n].getItemType();
            if(type == ItemType.Channel){
                register(new ConstructorParam<>(c, CategorySearch.class, ChannelModel.class, true));
            }
            else if(type == ItemType.Playlist){
                register(new ConstructorParam<>(c, CategorySearch.class, PlaylistModel.class, true));
            }
            else if(type == ItemType.Video){
                register(new ConstructorParam<>(c, CategorySearch.class, VideoModel.class, true));
            }
            ++n;
        }

        // The cheat-code part's videos: the guide playlists and the popular videos.
        register(new ConstructorParam<>(CacheNameCollection.GtaVideos.getCache(0), GtaGuideSearch.class, PlaylistModel.class, true));
        register(new ConstructorParam<>(CacheNameCollection.GtaVideos.getCache(1), PopularSearch.class, VideoModel.class, true));
    }

    private void register(ConstructorParam<?,?> param){
        params.put(param.cacheName.name, param);
    }

    @Override
    public PageFlow<? extends BaseModel, ?> getFlow(String cacheName) {
        // For a name that was never registered this is null, and the next statement then throws a
        // NullPointerException on param.cla.
        ConstructorParam<?,?> param = params.get(cacheName);
        // Mirror calls the constructor taking (CacheName, Class, boolean), the shape
        // MyPageSearchFlow's constructor has; the raw cast drops the generic types.
        return (PageFlow) new Mirror().on(param.cla)
                .invoke()
                .constructor()
                .withArgs(param.cacheName, param.tClass, param.persistence);
    }

    /**
     * C is the flow class getFlow instantiates, and T is the model class passed to that flow's
     * constructor.
     */
    private static class ConstructorParam<C, T>{
        public final CacheName cacheName;
        public final Class<C> cla;
        public final Class<T> tClass;
        public final boolean persistence;

        public ConstructorParam(CacheName cacheName, Class<C> cla, Class<T> tClass, boolean persistence){
            this.cacheName = cacheName; this.cla = cla;
            this.tClass = tClass;
            this.persistence = persistence;
        }
    }
}
