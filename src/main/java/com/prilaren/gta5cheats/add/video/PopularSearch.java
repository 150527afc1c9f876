/*
 * Searches YouTube for videos that match the configured query and region and were published inside
 * a time window ending now. It pages forward with the nextPageToken kept in a per-cache
 * ExtraResponse. FirstPage and All start a new search. NextPage reuses the stored token and yields
 * an empty list when none is stored. Each response's etag and token are saved before the video ids
 * are passed to the inherited searchVideos for details. Ad placeholder rows are then inserted into
 * the detailed list.
 */
package com.prilaren.gta5cheats.add.video;

import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.prilaren.common.utils.DateUtil;
import com.prilaren.common.utils.StringUtil;
import com.prilaren.gta5cheats.add.VideoConfig;
import com.prilaren.minecraftvideo.data.VideoModel;
import com.prilaren.minecraftvideo.helper.ISODateHelper;
import com.prilaren.minecraftvideo.youtube.search.flow.ExtraResponse;
import com.prilaren.minecraftvideo.youtube.search.flow.MyPageSearchFlow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.pong.cache.model.CastHelper;
import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.response.PageResponse;

public class PopularSearch <T extends BaseModel, P> extends MyPageSearchFlow<T, P> {
    /**
     * Holds the etag and nextPageToken between calls; NextPage depends on a previous search having
     * saved a token here.
     */
    private ExtraResponse nowExtraResponse;

    public PopularSearch(CacheName cacheName, Class<T> tClass, boolean persistence) {
        super(cacheName, tClass, persistence);
        nowExtraResponse = ExtraResponse.instance(cacheName.name);
    }

    @Override
    protected PageResponse<T> searchNetDelegate(PageRequestParam<P> requestParam) throws IOException {
        List<T> list = searchNetListDelegate(requestParam);
        return new PageResponse<T>(list, this.setting);
    }

    private List<T> searchNetListDelegate(PageRequestParam<P> requestParam) throws IOException {
        SearchListResponse resultList = null;
        // Any request type not listed leaves resultList null, which produces an empty list below.
        switch (requestParam.getRequestType()) {
            case All:
            case FirstPage:
                resultList = searchNet30(requestParam);
                break;
            case NextPage:
                resultList = searchNetNextPage30(requestParam);
                break;
        }
        // A null response, from an unlisted type or a missing page token, becomes an empty list
        // instead of an error.
        return resultList == null ? new ArrayList<T>() : searchDetails(resultList, requestParam);
    }

    private SearchListResponse searchNet30(PageRequestParam<P> requestParam) throws IOException {
        YouTube.Search.List search = youtube.search().list("id");
        setParam(search, requestParam);
        return search.execute();
    }

    private SearchListResponse searchNetNextPage30(PageRequestParam<P> requestParam) throws IOException {
        SearchListResponse searchResponse = null;
        String pageToken = nowExtraResponse.getNextPageToken();
        // With no stored token, no request is sent and null is returned.
        if (!StringUtil.isEmpty(pageToken)) {
            YouTube.Search.List search = youtube.search().list("id");
            search.setPageToken(pageToken);
            // Both paths share setParam, so a continuation page uses the same query, region and
            // time window as the first page.
            setParam(search, requestParam);
            searchResponse = search.execute();
        }
        return searchResponse;
    }

    private void setParam(YouTube.Search.List search, PageRequestParam<P> requestParam) {
        search.setKey(ApiKey);
        search.setMaxResults(NetReturned);
        VideoConfig.PlaylistLanguage config = VideoConfig.getConfig();
        search.setRegionCode(config.l);
        // The lower bound comes from ISODateHelper.getTimesmorning() shifted by DateUtil.addTime;
        // the upper bound is the moment of the request.
        search.setPublishedAfter(new DateTime(DateUtil.addTime(ISODateHelper.getTimesmorning(), 1, -1)));
        search.setPublishedBefore(new DateTime(new Date()));
        search.setQ(config.q);
        search.setType("video");
        // Only video ids and paging data are requested here; titles and other details come from
        // the separate searchVideos call.
        search.setFields("etag,nextPageToken,pageInfo,items(id/videoId)");
    }

    private List<T> searchDetails(SearchListResponse searchResponse, PageRequestParam<P> requestParam) throws IOException {
        List<SearchResult> searchResultList = searchResponse.getItems();
        nowExtraResponse.seteTag(searchResponse.getEtag());
        // The token is replaced on every response, so each NextPage call continues from the most
        // recently loaded page.
        nowExtraResponse.setNextPageToken(searchResponse.getNextPageToken());
        nowExtraResponse.save();
        return _searchDetails(searchResultList);
    }

    private List<T> _searchDetails(List<SearchResult> searchResultList) throws IOException {
        List<VideoModel> resultList = _searchVideos(searchResultList);
        insertFbNativeAd(resultList);
        return CastHelper.castSame(resultList);
    }


    private List<VideoModel> _searchVideos(List<SearchResult> searchResultList) throws IOException {
        // Keeps the ids in search-result order for the details lookup.
        List<String> ids = new ArrayList<>(searchResultList.size());
        for (SearchResult result : searchResultList) {
            ids.add(result.getId().getVideoId());
        }
        return super.searchVideos(ids);
    }

    private void insertFbNativeAd(List<VideoModel> models) {
        // The size grows with each insert: 9 videos get placeholders at index 2 and 9, ending at
        // 11 items.
        for (int i = 2; i < models.size(); i+=7) {
            VideoModel videoModel = new VideoModel();
            videoModel.isAd = true;
            models.add(i, videoModel);
        }
    }
}
