/*
 * Loads one category page from the YouTube Data API as channels, playlists or videos, depending on
 * the item type configured for the category. searchNetDelegate wraps the list from
 * searchNetListDelegate in a PageResponse, and searchDetails sends the request to searchChannels,
 * searchPlaylists or searchVideos. Channel and playlist pages take a 30-id slice of the category's
 * configured id list and fetch details for the whole slice in one call. They then store and save
 * the response etag and re-sort the models into the configured order. Video categories hand paging
 * to a PlaylistItemSearch over the category's playlist id.
 */
package com.prilaren.minecraftvideo.youtube.search.flow.sub;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.prilaren.common.utils.StringUtil;
import com.prilaren.minecraftvideo.config.CategoryConfig;
import com.prilaren.minecraftvideo.data.ChannelModel;
import com.prilaren.minecraftvideo.data.PlaylistModel;
import com.prilaren.minecraftvideo.data.VideoModel;
import com.prilaren.minecraftvideo.ui.subfragment.ItemType;
import com.prilaren.minecraftvideo.youtube.search.CacheNameCollection;
import com.prilaren.minecraftvideo.youtube.search.flow.ExtraResponse;
import com.prilaren.minecraftvideo.youtube.search.flow.MyPageSearchFlow;
import com.prilaren.minecraftvideo.youtube.search.param.CategoryParam;
import com.prilaren.minecraftvideo.youtube.search.param.PlaylistItemParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.pong.cache.model.CastHelper;
import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.param.PageRequestType;
import org.weltetec.pong.flow.page.response.PageResponse;

/**
 * T must match the item type configured for this cache name's category, because searchDetails
 * casts the typed lists to List<T>.
 */
public class CategorySearch<T extends BaseModel> extends MyPageSearchFlow<T, CategoryParam> {
    //helper
    private PlaylistItemSearch playlistItemRequest;

    //param
    private ExtraResponse nowExtraResponse;

    public CategorySearch(CacheName cacheName, Class<T> tClass, boolean modelPersistence) {
        super(cacheName, tClass, modelPersistence);
        // Etag store keyed by the cache name; searchChannels and searchPlaylists overwrite it and
        // call save() after each response.
        nowExtraResponse = ExtraResponse.instance(cacheName.name);
    }

    /*********************************************BaseRequest**********************************************/
    @Override
    protected PageResponse<T> searchNetDelegate(PageRequestParam<CategoryParam> requestParam) throws IOException {
        /*获取结果*/
        List<T> list = searchNetListDelegate(requestParam);

        return new PageResponse<T>(list, setting);
    }

    public List<T> searchNetListDelegate(PageRequestParam<CategoryParam> requestParam) throws IOException {
        return searchDetails(requestParam);
    }

    /*********************************************Search The Concrete**********************************************/
    //搜索具体频道、播放项、视频
    private List<T> searchDetails(PageRequestParam<CategoryParam> requestParam) throws IOException {
        List<T> ret = new ArrayList<>();

        // The item type is found from this cache name's position in CacheNameCollection.Categorys,
        // while the search methods read ids by the request's title index; both index
        // CategoryConfig.getTitleData(). A type other than the three leaves the empty list.
        ItemType itemType = CategoryConfig.getTitleData()[CacheNameCollection.Categorys.indexOf(cacheName)].getItemType();
        if (itemType == ItemType.Channel) {
            ret = CastHelper.castSame(searchChannels(requestParam));
        } else if (itemType == ItemType.Playlist) {
            ret = CastHelper.castSame(searchPlaylists(requestParam));
        } else if (itemType == ItemType.Video) {
            ret = CastHelper.castSame(searchVideos(requestParam));
        }

        return ret;
    }

    /**
     * custom
     **/
    public List<ChannelModel> searchChannels(PageRequestParam<CategoryParam> requestParam) throws IOException {
        // One call returns id, snippet and statistics for every id in the slice.
        YouTube.Channels.List search = youtube.channels().list("id,snippet,statistics");

        search.setKey(ApiKey);
        search.setMaxResults(NetReturned);

        boolean nextpage = requestParam.getRequestType() == PageRequestType.NextPage;
        //现在的页码 和 实际的网络id单元数对应
        List<String> rawIds = CategoryConfig.getTitleData()[requestParam.getRequestParam().getTitleIndex()].getIdsList();
        // Channel pages advance at half the rate of the flow's page counter: a 30-id block fills
        // two pages, and the net is asked after the second. For example, a next-page request at
        // curPage 3 reads block 2; a first page always reads block 0, as the cache restarts then.
        if (nextpage) {
            search.setId(getRealIds(rawIds, setting.getCurPage().get() / 2 + 1));
        } else {
            search.setId(getRealIds(rawIds, 0));
        }

        /**
         * 返回信息
         */
        ChannelListResponse listResponse = search.execute();
        // Each response's etag replaces the stored one before save() commits it.
        nowExtraResponse.seteTag(listResponse.getEtag());
        nowExtraResponse.save();
        List<ChannelModel> models = ChannelModel.YoutubeTransfer.toModel(listResponse.getItems());
        // Sorting puts the returned models back in the order of rawIds.
        sortByChannel(rawIds, models);
        return models;
    }

    //重排列表使之和原来的对应
    private void sortByChannel(final List<String> rawIds, List<ChannelModel> models) {
        Collections.sort(models, new Comparator<ChannelModel>() {
            @Override
            public int compare(ChannelModel lhs, ChannelModel rhs) {
                // Orders by position in rawIds; an id not found gives -1 and sorts before every
                // listed id. Example: rawIds [a,b,c] and models [c,a] give c=2 and a=0, so a comes
                // first.
                return rawIds.indexOf(lhs.getChannelId()) - rawIds.indexOf(rhs.getChannelId());
            }
        });
    }

    /**
     * @param list 全部元素
     * @param page 页码
     * @return 该页元素的逗号连接
     */
    private String getRealIds(List<String> list, int page) {
        // The block covers indices from page*30 up to (page+1)*30, clipped to the list size.
        // Example: with 45 ids, page 1 gives indices 30 to 44; page 2 starts at 60, which is past
        // 45, so no ids are added.
        int startIndex = page * 30;
        int endIndex = (page + 1) * 30;
        int size = list.size();

        List<String> ret = new ArrayList<>();
        if (size > startIndex) {
            endIndex = Math.min(size, endIndex);
            for (int i = startIndex; i < endIndex; i++) {
                ret.add(list.get(i));
            }
        }

        return StringUtil.join(ret, ",");
    }


    /**
     * playlist
     **/
    public List<PlaylistModel> searchPlaylists(PageRequestParam<CategoryParam> requestParam) throws IOException {
        // Uses the same slicing and re-sorting as searchChannels, with fields narrowed to the
        // title, medium thumbnail URL and item count.
        YouTube.Playlists.List search = youtube.playlists().list("id,snippet,contentDetails");

        search.setKey(ApiKey);
        search.setMaxResults(NetReturned);

        boolean nextpage = requestParam.getRequestType() == PageRequestType.NextPage;
        // As for channels, a 30-id block fills two pages of the flow's page counter.
        List<String> ids = CategoryConfig.getTitleData()[requestParam.getRequestParam().getTitleIndex()].getIdsList();
        if (nextpage) {
            search.setId(getRealIds(ids, setting.getCurPage().get() / 2 + 1));
        } else {
            search.setId(getRealIds(ids, 0));
        }

        search.setFields("items(id,snippet(title,thumbnails/medium/url),contentDetails/itemCount)");

        /**
         * 返回信息
         */
        PlaylistListResponse listResponse = search.execute();
        nowExtraResponse.seteTag(listResponse.getEtag());
        nowExtraResponse.save();
        List<PlaylistModel> models = PlaylistModel.YoutubeTransfer.toModel(listResponse.getItems());
        sortByPlaylist(ids, models);
        return models;
    }

    //重排列表使之和原来的对应
    private void sortByPlaylist(final List<String> rawIds, List<PlaylistModel> models) {
        Collections.sort(models, new Comparator<PlaylistModel>() {
            @Override
            public int compare(PlaylistModel lhs, PlaylistModel rhs) {
                return rawIds.indexOf(lhs.getPlaylistId()) - rawIds.indexOf(rhs.getPlaylistId());
            }
        });
    }

    /**
     * video
     **/
    public List<VideoModel> searchVideos(PageRequestParam<CategoryParam> requestParam) throws IOException {
        // Each call makes a new PlaylistItemSearch on this flow's cache name. The request type
        // passes through unchanged, so first and next pages follow the helper's token paging.
        playlistItemRequest = new PlaylistItemSearch(cacheName);
        // getIds, not getIdsList, supplies the playlist id whose items form this category.
        String playlistitemId = CategoryConfig.getTitleData()[requestParam.getRequestParam().getTitleIndex()].getIds();


        PlaylistItemParam param = new PlaylistItemParam();
        param.setPlaylistitemId(playlistitemId);
        PageRequestParam<PlaylistItemParam> re = new PageRequestParam<>(requestParam.getRequestType(), param);

        return playlistItemRequest.net(re).models;
    }
}
