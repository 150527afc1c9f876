/*
 * Pages through a playlist's items and returns their full video models. All and FirstPage both
 * fetch the first page. NextPage reuses the token stored from the previous response and yields an
 * empty list when there is none. searchDetails records the etag and next-page token, then passes
 * the items' video ids to the inherited searchVideos.
 */
package com.prilaren.minecraftvideo.youtube.search.flow.sub;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.prilaren.common.utils.StringUtil;
import com.prilaren.minecraftvideo.data.VideoModel;
import com.prilaren.minecraftvideo.youtube.search.flow.ExtraResponse;
import com.prilaren.minecraftvideo.youtube.search.flow.MyPageSearchFlow;
import com.prilaren.minecraftvideo.youtube.search.param.PlaylistItemParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.response.PageResponse;

public class PlaylistItemSearch extends MyPageSearchFlow<VideoModel, PlaylistItemParam> {
    private ExtraResponse nowExtraResponse;

    /**
     * 就是原始内容一股脑取过来
     */
    public PlaylistItemSearch(CacheName cacheName) {
        super(cacheName, VideoModel.class, false);
        nowExtraResponse = ExtraResponse.instance(cacheName.name);
    }

    /*********************************************BaseRequest**********************************************/
    @Override
    protected PageResponse<VideoModel> searchNetDelegate(PageRequestParam<PlaylistItemParam> requestParam) throws IOException {
        return new PageResponse<>(searchNetListDelegate(requestParam), setting);
    }

    /*
     *  单独这里处理了特殊化
     */
    public List<VideoModel> searchNetListDelegate(PageRequestParam<PlaylistItemParam> requestParam) throws IOException {
        PlaylistItemListResponse ret = null;
        /*如果所有都要或者是第一页，则直接从playlistitem取回总数是30的节目单成员返回*/
        switch (requestParam.getRequestType()) {
            case All:
            case FirstPage:
                ret = searchNet30(requestParam);
                break;
            case NextPage:
                ret = searchNetNextPage30(requestParam);
                break;
        }

        // A null response, meaning NextPage had no token, becomes an empty list instead of a
        // details call.
        return ret == null ? new ArrayList<>() : searchDetails(ret);
    }

    /**
     * Same as the next-page request without a page token, so All fetches no more than one page of
     * NetReturned items.
     */
    private PlaylistItemListResponse searchNet30(PageRequestParam<PlaylistItemParam> requestParam) throws IOException {
        YouTube.PlaylistItems.List request
                = youtube.playlistItems().list("id,contentDetails,snippet");
        setParam(request, requestParam.getRequestParam());

        return request.execute();
    }

    private PlaylistItemListResponse searchNetNextPage30(PageRequestParam<PlaylistItemParam> requestParam) throws IOException {
        PlaylistItemListResponse ret;
        PlaylistItemParam param = requestParam.getRequestParam();

        // Set by searchDetails from the previous response; it is empty once the API sends no token
        // after the last page.
        String nextPageToken = nowExtraResponse.getNextPageToken();
        if (StringUtil.isEmpty(nextPageToken)) {
            ret = null;
        } else {
            YouTube.PlaylistItems.List request
                    = youtube.playlistItems().list("id,contentDetails,snippet");

            request.setPageToken(nextPageToken);
            setParam(request, param);


            ret = request.execute();
        }

        return ret;
    }

    private void setParam(YouTube.PlaylistItems.List request, PlaylistItemParam param) {
        request.setKey(ApiKey);
        // The fields filter cuts each response down to video ids, the etag and the next-page
        // token.
        request.setFields("items(contentDetails/videoId),etag,nextPageToken");
        request.setMaxResults(NetReturned);
        request.setPlaylistId(param.getPlaylistitemId());
    }

    /**
     * 利用视频id查询视频详情
     */
    private List<VideoModel> searchDetails(PlaylistItemListResponse playlistItemResult) throws IOException {
        List<String> ids = new ArrayList<>();
        // The token is overwritten by every response, so NextPage continues from the latest page
        // fetched, including after a new FirstPage.
        nowExtraResponse.seteTag(playlistItemResult.getEtag());
        nowExtraResponse.setNextPageToken(playlistItemResult.getNextPageToken());
        for (PlaylistItem item : playlistItemResult.getItems()) {
            ids.add(item.getContentDetails().getVideoId());
        }

        return searchVideos(ids);
    }
}
