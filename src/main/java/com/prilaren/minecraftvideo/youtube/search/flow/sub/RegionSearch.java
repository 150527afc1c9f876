/*
 * Loads the full list of YouTube regions in one call, without paging, into a cache that persists
 * its models. tryUpdate decides whether to invalidate that cache and then asks SearchExecutor to
 * refresh it.
 */
package com.prilaren.minecraftvideo.youtube.search.flow.sub;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.I18nRegionListResponse;
import com.prilaren.minecraftvideo.config.SpConfig;
import com.prilaren.minecraftvideo.data.RegionModel;
import com.prilaren.minecraftvideo.data.sp.DailyEnterSp;
import com.prilaren.minecraftvideo.youtube.search.CacheNameCollection;
import com.prilaren.minecraftvideo.youtube.search.SearchExecutor;
import com.prilaren.minecraftvideo.youtube.search.flow.MyPageSearchFlow;

import java.io.IOException;
import java.util.List;

import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.param.PageRequestType;
import org.weltetec.pong.flow.page.response.PageResponse;

public class RegionSearch extends MyPageSearchFlow<RegionModel, Void> {
    public RegionSearch(CacheName cacheName) {
        // The one-argument form turns model persistence on.
        super(cacheName, RegionModel.class, true);
    }

    public RegionSearch(CacheName cacheName, Class<RegionModel> tClass, boolean modelPersistence) {
        super(cacheName, tClass, modelPersistence);
    }

    /*********Step 1 首次进入或者本地只有一条时强制刷新缓存，然后正常request network****************/
    public static void tryUpdate() {
        //是否需要强制缓存更新
        int enter = DailyEnterSp.instance.enter(SpConfig.DailyEnterSp_Region);
        boolean init = SearchExecutor.instance.searchLocal(CacheNameCollection.Region.name,
                new PageRequestParam<Void>(PageRequestType.All, null)).models.size() == 1;

        boolean need = enter == 1 || init;
        if (need) {
            // Marking the cache invalid means the update below doesn't rely on the cached list.
            SearchExecutor.instance.makeCacheValid(CacheNameCollection.Region.name, false);
        }
        SearchExecutor.instance.tryUpdateNoInterAction(
                CacheNameCollection.Region.name, new PageRequestParam<Void>(PageRequestType.All, null)
        );
    }


    /*********************************************BaseRequest**********************************************/
    public List<RegionModel> searchNetListDelegate(PageRequestParam<Void> requestParam) throws IOException {
        // requestParam is ignored; only the snippet of each region is fetched.
        YouTube.I18nRegions.List search = youtube.i18nRegions().list("snippet");
        search.setKey(ApiKey);
        search.setFields("items/snippet");

        I18nRegionListResponse searchResponse = search.execute();
        return RegionModel.YoutubeTransfer.toModel(searchResponse.getItems());
    }

    @Override
    protected PageResponse<RegionModel> searchNetDelegate(PageRequestParam<Void> requestParam) throws IOException {
        return new PageResponse<RegionModel>(searchNetListDelegate(requestParam), setting);
    }
}
