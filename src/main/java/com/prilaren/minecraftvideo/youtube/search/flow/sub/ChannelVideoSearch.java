/*
 * Pages through one channel's videos, newest first. A search limited to the channel, the
 * configured region and type video returns only video ids and a next-page token. The inherited
 * searchVideos then fetches the details for those ids. The token lives in an ExtraResponse keyed
 * by the cache name, so a NextPage request depends on an earlier page having stored it.
 */
package com.prilaren.minecraftvideo.youtube.search.flow.sub;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.prilaren.common.utils.StringUtil;
import com.prilaren.minecraftvideo.data.VideoModel;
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

public class ChannelVideoSearch extends MyPageSearchFlow<VideoModel, ChannelSectionParam> {
    private ExtraResponse nowExtraResponse;

    public ChannelVideoSearch(CacheName cacheName) {
        super(cacheName, VideoModel.class, false);
        nowExtraResponse = ExtraResponse.instance(cacheName.name);
    }

    @Override
    protected PageResponse<VideoModel> searchNetDelegate(PageRequestParam<ChannelSectionParam> requestParam) throws IOException {
        return new PageResponse<VideoModel>(searchNetListDelegate(requestParam), setting);
    }

    public List<VideoModel> searchNetListDelegate(PageRequestParam<ChannelSectionParam> requestParam) throws IOException {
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
        TopChartsParam param = ExtraSettingManager.instance.getTopChartsParam();
        request.setRegionCode(param.getRegion());
        request.setChannelId(requestParam.getRequestParam().getChannelId());
        // Ordering by date gives the newest uploads first on every page.
        request.setOrder("date");
        request.setType("video");

        //给字段筛选
        request.setFields("etag,nextPageToken,pageInfo,items(id/videoId)");

        /*获取结果*/
        SearchListResponse searchListResponse = request.execute();
        // When the last page brings no token, the following NextPage call returns an empty list
        // without making a request.
        nowExtraResponse.setNextPageToken(searchListResponse.getNextPageToken());

        List<SearchResult> searchResultList = searchListResponse.getItems();

        List<String> ids = new ArrayList<>(searchResultList.size());
        for (SearchResult result : searchResultList) {
            ids.add(result.getId().getVideoId());
        }
        // Details come from MyPageSearchFlow.searchVideos, with the ids passed in search order.
        return super.searchVideos(ids);
    }
}
