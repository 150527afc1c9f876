/*
 * Loads one page of YouTube playlists whose ids come from VideoConfig, turning each page request
 * into a single playlists.list call. Both public entry points end in searchPlaylists. It takes a
 * 30-id slice of the configured list for the current page, or for the next one on a NextPage
 * request. It then runs the call and stores the response etag in the ExtraResponse for this cache
 * name. Finally it puts the results back in config order, replaces their titles from the config,
 * and inserts ad placeholder rows before returning them.
 */
package com.prilaren.gta5cheats.add.video;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.prilaren.common.utils.StringUtil;
import com.prilaren.gta5cheats.add.VideoConfig;
import com.prilaren.minecraftvideo.data.PlaylistModel;
import com.prilaren.minecraftvideo.youtube.search.flow.ExtraResponse;
import com.prilaren.minecraftvideo.youtube.search.flow.MyPageSearchFlow;
import com.prilaren.minecraftvideo.youtube.search.param.CategoryParam;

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

public class GtaGuideSearch<T extends BaseModel> extends MyPageSearchFlow<T, CategoryParam> {
    /**
     * Per-cache response record obtained by cache name; searchPlaylists overwrites its etag and
     * saves it after every successful call.
     */
    private ExtraResponse nowExtraResponse;

    public GtaGuideSearch(CacheName cacheName, Class<T> tClass, boolean modelPersistence) {
        super(cacheName, tClass, modelPersistence);
        nowExtraResponse = ExtraResponse.instance(cacheName.name);
    }

    @Override
    protected PageResponse<T> searchNetDelegate(PageRequestParam<CategoryParam> requestParam) throws IOException {
        // The list already contains ad placeholder rows, so PageResponse receives them as ordinary
        // items.
        List<T> list = searchNetListDelegate(requestParam);
        return new PageResponse<T>(list, this.setting);
    }

    public List<T> searchNetListDelegate(PageRequestParam<CategoryParam> requestParam) throws IOException {
        return searchDetails(requestParam);
    }

    private List<T> searchDetails(PageRequestParam<CategoryParam> requestParam) throws IOException {
        List<PlaylistModel> playlistModels = searchPlaylists(requestParam);
        // The playlist models are cast to T, so callers must construct this flow with a T
        // compatible with PlaylistModel.
        return CastHelper.castSame(playlistModels);
    }

    /**
     * Builds the comma-separated id list for one page of 30 ids. For example, with 45 ids and page
     * 1, start is 30 and end 60 is clamped to 45, so ids 30 through 44 are joined. If the list
     * holds no more than start ids, the loop is skipped and an empty list is joined.
     */
    private String getRealIds(List<String> ids, int page) {
        int start = 30 * page;
        int end = 30 * (page + 1);

        int size = ids.size();
        List<String> ret = new ArrayList<>();
        if (size > start) {
            end = Math.min(size, end);
            for (int i = start; i < end; i++) {
                ret.add(ids.get(i));
            }
        }

        return StringUtil.join(ret, ",");
    }

    public List<PlaylistModel> searchPlaylists(PageRequestParam<CategoryParam> requestParam) throws IOException {
        YouTube.Playlists.List search = youtube.playlists().list("id,snippet,contentDetails");
        search.setKey(ApiKey);
        search.setMaxResults(NetReturned);
        // A NextPage request asks for the page after the current one, while every other request
        // type reloads the current page index.
        boolean nextpage = (requestParam.getRequestType() == PageRequestType.NextPage);
        final List<String> ids = VideoConfig.getConfig().toIds();
        if (nextpage) {
            search.setId(getRealIds(ids, setting.getCurPage().get() + 1));
        } else {
            search.setId(getRealIds(ids, setting.getCurPage().get()));
        }
        // Limits the response to id, title, medium thumbnail URL and item count, which is all the
        // model conversion needs.
        search.setFields("items(id,snippet(title,thumbnails/medium/url),contentDetails/itemCount)");
        PlaylistListResponse listResponse = search.execute();
        nowExtraResponse.seteTag(listResponse.getEtag());
        nowExtraResponse.save();
        List<PlaylistModel> models = PlaylistModel.YoutubeTransfer.toModel(listResponse.getItems());
        // Sorting runs before ad insertion, so placeholders never take part in the id comparison
        // or the title lookup.
        sortByPlaylist(ids, models);
        insertFbNativeAd(models);
        return models;
    }

    private void insertFbNativeAd(List<PlaylistModel> models) {
        // The bound is re-read after each insert, so the list grows as the loop runs. With 10
        // models, placeholders go in at index 2 (size 11) and index 9 (size 12), and the loop
        // stops at 16.
        for (int i = 2; i < models.size(); i += 7) {
            PlaylistModel playlistModel = new PlaylistModel();
            playlistModel.isAd = true;
            models.add(i, playlistModel);
        }
    }

    /**
     * Restores config order, because the API does not return items in the order the ids were
     * requested. Each title is then overwritten by the config item of the playlist's id.
     */
    private void sortByPlaylist(final List<String> rawIds, List<PlaylistModel> models) {
        Collections.sort(models, new Comparator<PlaylistModel>() {
            @Override
            public int compare(PlaylistModel lhs, PlaylistModel rhs) {
                // Orders by each playlist's position in the configured id list.
                return rawIds.indexOf(lhs.getPlaylistId())
                        - rawIds.indexOf(rhs.getPlaylistId());
            }
        });
        VideoConfig.PlaylistLanguage config = VideoConfig.getConfig();
        for (PlaylistModel model : models) {
            // Looks up config.items at the same index the playlist id has in rawIds.
            model.setTitle(config.items.get(rawIds.indexOf(model.getPlaylistId())).getName());
        }
    }

}
