/*
 * Pages through one channel's playlists with two API calls per page. A search limited to that
 * channel's playlists and the configured region returns only playlist ids plus a next-page token.
 * A playlists list call then fetches the title, medium thumbnail and item count for those ids. The
 * token is kept in an ExtraResponse keyed by the cache name, so a later NextPage request continues
 * from it.
 */
package com.prilaren.minecraftvideo.youtube.search.flow.sub;

import com.google.api.client.util.Joiner;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.prilaren.common.utils.StringUtil;
import com.prilaren.minecraftvideo.data.PlaylistModel;
import com.prilaren.minecraftvideo.youtube.search.flow.ExtraResponse;
import com.prilaren.minecraftvideo.youtube.search.flow.MyPageSearchFlow;
import com.prilaren.minecraftvideo.youtube.search.param.ChannelSectionParam;
import com.prilaren.minecraftvideo.youtube.search.param.ExtraSettingManager;
import com.prilaren.minecraftvideo.youtube.search.param.TopChartsParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.param.PageRequestType;
import org.weltetec.pong.flow.page.response.PageResponse;

public class ChannelPlaylistSearch extends MyPageSearchFlow<PlaylistModel, ChannelSectionParam> {
    private ExtraResponse nowExtraResponse;

    public ChannelPlaylistSearch(CacheName cacheName) {
        // Model persistence is off for this flow.
        super(cacheName, PlaylistModel.class, false);
        nowExtraResponse = ExtraResponse.instance(cacheName.name);
    }

    @Override
    protected PageResponse<PlaylistModel> searchNetDelegate(PageRequestParam<ChannelSectionParam> requestParam) throws IOException {
        return new PageResponse<PlaylistModel>(searchNetListDelegate(requestParam), setting);
    }

    public List<PlaylistModel> searchNetListDelegate(PageRequestParam<ChannelSectionParam> requestParam) throws IOException {

        // A next page continues through the token of the page before; with none, the last page
        // was read and no request is made.
        boolean nextPage = requestParam.getRequestType() == PageRequestType.NextPage;
        if (nextPage && StringUtil.isEmpty(nowExtraResponse.getNextPageToken())) {
            return new ArrayList<>();
        }
        // define and execute the API request
        YouTube.Search.List request
                = youtube.search().list("id");

        request.setKey(ApiKey);
        request.setMaxResults(NetReturned);
        if (nextPage) {
            request.setPageToken(nowExtraResponse.getNextPageToken());
        }
        // The region comes from the shared top-charts setting, so changing that setting changes
        // the region of later searches.
        TopChartsParam param = ExtraSettingManager.instance.getTopChartsParam();
        request.setRegionCode(param.getRegion());
        request.setChannelId(requestParam.getRequestParam().getChannelId());
        request.setType("playlist");

        //给字段筛选
        request.setFields("etag,nextPageToken,pageInfo,items(id/playlistId)");

        /*获取结果*/
        SearchListResponse searchListResponse = request.execute();
        // The token is stored before the detail call. A null token on the last page makes the next
        // NextPage request return an empty list without a call.
        nowExtraResponse.setNextPageToken(searchListResponse.getNextPageToken());

        return _searchPlaylists(searchListResponse.getItems());
    }


    private List<PlaylistModel> _searchPlaylists(List<SearchResult> searchResultList) throws IOException {
        // Unlike CategorySearch, the models are not re-sorted after the details call.
        List<String> ids = new ArrayList<>(searchResultList.size());
        for (SearchResult result : searchResultList) {
            ids.add(result.getId().getPlaylistId());
        }
        // Max results isn't set here; all ids from the search page go into one comma-joined id
        // list.
        YouTube.Playlists.List search = youtube.playlists().list("id,snippet,contentDetails");

        search.setKey(ApiKey);
        search.setId(Joiner.on(',').join(ids));

        //给字段筛选
        search.setFields("items(id,snippet(title,thumbnails/medium/url),contentDetails/itemCount)");

        /**
         * 返回信息
         */
        PlaylistListResponse listResponse = search.execute();
        return PlaylistModel.YoutubeTransfer.toModel(listResponse.getItems());
    }
}
