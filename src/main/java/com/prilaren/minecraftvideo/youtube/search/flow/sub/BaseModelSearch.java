/*
 * Runs YouTube search queries for the top-chart and search caches and turns the id-only search
 * hits into full video, channel or playlist models. A first-page or full request starts a new
 * search. A next-page request reuses the token saved in this cache's ExtraResponse, and yields
 * nothing when the token is empty. Each reply's eTag and token are saved before a second, detail
 * request, whose kind is picked from the cache's position in its group.
 */
package com.prilaren.minecraftvideo.youtube.search.flow.sub;

import com.google.api.client.util.Joiner;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.prilaren.common.utils.StringUtil;
import com.prilaren.minecraftvideo.data.ChannelModel;
import com.prilaren.minecraftvideo.data.PlaylistModel;
import com.prilaren.minecraftvideo.data.VideoModel;
import com.prilaren.minecraftvideo.youtube.search.CacheNameCollection;
import com.prilaren.minecraftvideo.youtube.search.flow.ExtraResponse;
import com.prilaren.minecraftvideo.youtube.search.flow.MyPageSearchFlow;
import com.prilaren.minecraftvideo.youtube.search.param.SearchParam;
import com.prilaren.minecraftvideo.youtube.search.param.TopChartsParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.pong.cache.model.CastHelper;
import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.response.PageResponse;

public class BaseModelSearch<T extends BaseModel, P> extends MyPageSearchFlow<T, P> {
    /**
     * Loaded once per flow from the cache name. It carries the page token between calls, so a
     * next-page request depends on an earlier first-page request having saved one.
     */
    private ExtraResponse nowExtraResponse;

    public BaseModelSearch(CacheName cacheName, Class<T> tClass, boolean persistence) {
        super(cacheName, tClass, persistence);
        nowExtraResponse = ExtraResponse.instance(cacheName.name);
    }

    @Override
    protected PageResponse<T> searchNetDelegate(PageRequestParam<P> requestParam) throws IOException {
        List<T> list = searchNetListDelegate(requestParam);
        return new PageResponse<>(list, setting);
    }

    private List<T> searchNetListDelegate(PageRequestParam<P> requestParam) throws IOException{
        SearchListResponse ret = null;
        // A request type other than All, FirstPage or NextPage leaves ret null, which returns an
        // empty list without any network call.
        switch (requestParam.getRequestType()){
            case All:
            case FirstPage:
                ret = searchNet30(requestParam);
                break;
            case NextPage:
                ret = searchNetNextPage30(requestParam);
                break;
        }
        return ret == null ? new ArrayList<>() : searchDetails(ret, requestParam);
    }

    private SearchListResponse searchNet30(PageRequestParam<P> requestParam) throws IOException{
        // The search endpoint is asked only for ids; full details come from the second request
        // made in _searchDetails.
        YouTube.Search.List search = youtube.search().list("id");
        setParam(search, requestParam);
        return search.execute();
    }

    private SearchListResponse searchNetNextPage30(PageRequestParam<P> requestParam) throws IOException{
        String nextPageToken = nowExtraResponse.getNextPageToken();
        SearchListResponse response;
        // An empty token, as after reset, skips the request entirely, and the caller gets an empty
        // list.
        if(StringUtil.isEmpty(nextPageToken)){
            response = null;
        }else {
            YouTube.Search.List search = youtube.search().list("id");
            search.setPageToken(nextPageToken);
            setParam(search, requestParam);
            response = search.execute();
        }
        return response;
    }

    private void setParam(YouTube.Search.List search, PageRequestParam<P> requestParam){
        search.setKey(ApiKey);
        // NetReturned (30) results per page, matching the "30" in the method names.
        search.setMaxResults(NetReturned);
        // Top-chart caches read a TopChartsParam and always search videos with the fixed QKey
        // query; other caches read a SearchParam. If the parameter is not of the expected class,
        // only the key and page size are sent.
        final boolean isTopchartsVideo = CacheNameCollection.Topcharts.contains(cacheName);
        if(isTopchartsVideo) {
            if(requestParam.getRequestParam() instanceof TopChartsParam) {
                TopChartsParam param = (TopChartsParam)requestParam.getRequestParam();
                search.setRegionCode(param.getRegion());
                search.setOrder(param.getOrder());
                search.setPublishedAfter(param.getBeforeDate());
                search.setPublishedBefore(param.getCurDate());
                search.setQ(QKey);
                search.setType("video");
                search.setFields("etag,nextPageToken,pageInfo,items(id/videoId)");
            }
        }else{
            if(requestParam.getRequestParam() instanceof SearchParam) {
                SearchParam param = (SearchParam) requestParam.getRequestParam();
                search.setOrder(param.getSort());
                search.setPublishedAfter(param.getBeforeDate());
                search.setPublishedBefore(param.getAfterDate());
                search.setQ(param.getQ());
                search.setType(param.getVideoType());
                // Duration is set only for video searches, since the YouTube API accepts
                // videoDuration only together with type video.
                if (param.getVideoType().equals("video")) {
                    search.setVideoDuration(param.getDuration());
                }
                // getFieldIdType supplies the rest of the items mask, appended directly after
                // "items".
                search.setFields("etag,nextPageToken,pageInfo,items" + param.getFieldIdType());
            }
        }
    }

    private List<T> searchDetails(SearchListResponse searchResponse, PageRequestParam<P> requestParam) throws IOException{
        List<SearchResult> searchResultList = searchResponse.getItems();
        // The eTag and token are stored and saved before the detail lookups, so they are kept even
        // if a later request throws.
        nowExtraResponse.seteTag(searchResponse.getEtag());
        nowExtraResponse.setNextPageToken(searchResponse.getNextPageToken());
        nowExtraResponse.save();
        return _searchDetails(searchResultList);
    }

    private List<T> _searchDetails(List<SearchResult> searchResultList) throws IOException{
        List<T> ret = new ArrayList<>();

        // Top-chart indexes 0 to 2 all yield videos. Search index 0 yields videos, 1 channels and
        // 2 playlists, matching the model classes PageFlowCreator registers for those caches. A
        // cache in neither group gets an empty list.
        int index = CacheNameCollection.Topcharts.indexOf(cacheName);
        if(index != -1){
            switch (index) {
                case 0: {
                    ret = CastHelper.castSame(_searchVideos(searchResultList));
                    break;
                }
                case 1: {
                    ret = CastHelper.castSame(_searchVideos(searchResultList));
                    break;
                }
                case 2: {
                    ret = CastHelper.castSame(_searchVideos(searchResultList));
                    break;
                }
            }
        }
        else if((index = CacheNameCollection.Searchs.indexOf(cacheName)) != -1){
            switch (index) {
                case 0: {
                    ret = CastHelper.castSame(_searchVideos(searchResultList));
                    break;
                }
                case 1: {
                    ret = CastHelper.castSame(_searchChannels(searchResultList));
                    break;
                }
                case 2: {
                    ret = CastHelper.castSame(_searchPlaylists(searchResultList));
                    break;
                }
            }
        }
        return ret;
    }

    private List<VideoModel> _searchVideos(List<SearchResult> searchResultList) throws IOException{
        // Ids keep the search order: hits for videos a and b become ["a","b"], which leads to one
        // details request for "a,b".
        List<String> ids = new ArrayList<>(searchResultList.size());
        for (SearchResult result : searchResultList) {
            ids.add(result.getId().getVideoId());
        }
        return super.searchVideos(ids);
    }

    private List<ChannelModel> _searchChannels(List<SearchResult> searchResultList) throws IOException{
        List<String> ids = new ArrayList<>(searchResultList.size());
        for (SearchResult result : searchResultList) {
            ids.add(result.getId().getChannelId());
        }

        // Like searchVideos, this sends every channel id in one request and maps the reply through
        // ChannelModel.YoutubeTransfer.
        YouTube.Channels.List search = youtube.channels().list("id,snippet,statistics");
        search.setKey(ApiKey);
        search.setId(Joiner.on(',').join(ids));
        search.setFields("items(id,snippet(title,thumbnails/medium/url),statistics(videoCount,viewCount))");
        ChannelListResponse listResponse = search.execute();
        return ChannelModel.YoutubeTransfer.toModel(listResponse.getItems());
    }

    private List<PlaylistModel> _searchPlaylists(List<SearchResult> searchResultList) throws IOException{
        List<String> ids = new ArrayList<>(searchResultList.size());
        for (SearchResult result : searchResultList) {
            ids.add(result.getId().getPlaylistId());
        }

        // Same pattern for playlists: the mask keeps the title, the medium thumbnail URL and the
        // item count, which comes from the contentDetails part.
        YouTube.Playlists.List search = youtube.playlists().list("id,snippet,contentDetails");
        search.setKey(ApiKey);
        search.setId(Joiner.on(',').join(ids));
        search.setFields("items(id,snippet(title,thumbnails/medium/url),contentDetails/itemCount)");
        PlaylistListResponse listResponse = search.execute();
        return PlaylistModel.YoutubeTransfer.toModel(listResponse.getItems());
    }
}
