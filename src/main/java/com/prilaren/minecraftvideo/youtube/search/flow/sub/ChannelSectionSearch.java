/*
 * Builds a channel's home sections and posts each one to the main event dispatcher as soon as it
 * is ready, instead of returning a page. searchNetPartByPart first posts a Popular Uploads section
 * from a video search ordered by view count. It then lists the channel's sections and turns each
 * into a SectionModel by loading the first page of its first playlist through a
 * PlaylistItemSearch. cancel() clears a volatile flag that is checked between sections, so it
 * stops further messages but not a request already running.
 */
package com.prilaren.minecraftvideo.youtube.search.flow.sub;

import android.os.Message;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ChannelSection;
import com.google.api.services.youtube.model.ChannelSectionContentDetails;
import com.google.api.services.youtube.model.ChannelSectionListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.prilaren.minecraftvideo.config.event.EventConfig;
import com.prilaren.minecraftvideo.data.SectionModel;
import com.prilaren.minecraftvideo.data.VideoModel;
import com.prilaren.minecraftvideo.youtube.search.flow.MyPageSearchFlow;
import com.prilaren.minecraftvideo.youtube.search.param.ChannelSectionParam;
import com.prilaren.minecraftvideo.youtube.search.param.ExtraSettingManager;
import com.prilaren.minecraftvideo.youtube.search.param.PlaylistItemParam;
import com.prilaren.minecraftvideo.youtube.search.param.TopChartsParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.weltetec.pong.event.MainEventDispatcher;
import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.param.PageRequestType;
import org.weltetec.pong.flow.page.response.PageResponse;

public class ChannelSectionSearch extends MyPageSearchFlow<SectionModel, ChannelSectionParam> {

    /**
     * Volatile so that a cancel() from another thread is seen by the section loop; nothing sets it
     * back to true, so a cancelled instance stays cancelled.
     */
    private volatile boolean running = true;

    //helper
    private PlaylistItemSearch playlistSearch;

    public ChannelSectionSearch(CacheName cacheName) {
        super(cacheName, SectionModel.class, false);

        // The helper gets a name from CacheName.newTempCache() rather than this flow's cache name,
        // so its paging state is kept apart.
        playlistSearch = new PlaylistItemSearch(CacheName.newTempCache());
    }

    /**
     * 提供单独的一个部分部分搜索方式，在网络一个完成后回调，用来提供时效性
     * @param channelId
     * @throws IOException
     */
    public void searchNetPartByPart(String channelId) throws IOException {

        // Passing viewCount makes searchByChannelId title the section Popular Uploads, and that
        // section is sent before the channel sections are requested.
        searchByChannelId("viewCount", channelId);

        YouTube.ChannelSections.List search = youtube.channelSections().list("id,snippet,contentDetails");
        search.setKey(ApiKey);

        search.setChannelId(channelId);

        // define and execute the API request
        search.setFields("etag,items(snippet(type,title),contentDetails/playlists)");

        ChannelSectionListResponse response = search.execute();
        List<ChannelSection> items = response.getItems();

        for (ChannelSection section : items) {

            SectionModel sectionModel = dealSection(section);


            // The flag is checked after dealSection, so the section in progress still finishes its
            // network calls but is dropped once cancelled.
            if (!running) {
                break;
            }

            // Sections without content details come back null and are skipped.
            if (sectionModel != null) {
                Message msg = Message.obtain();
                // The same event id as the uploads section in searchByChannelId.
                msg.what = EventConfig.ChannelSection_Home;
                msg.obj = sectionModel;
                MainEventDispatcher.instance.sendMessage(msg);
            }
        }


    }

    private SectionModel searchByChannelId(String order, String channelId) throws IOException {

        // define and execute the API request
        YouTube.Search.List request
                = youtube.search().list("id");

        request.setKey(ApiKey);
        request.setMaxResults(NetReturned);
        TopChartsParam param = ExtraSettingManager.instance.getTopChartsParam();
        request.setRegionCode(param.getRegion());
        request.setChannelId(channelId);
        request.setOrder(order);
        request.setType("video");

        //给字段筛选
        request.setFields("etag,nextPageToken,pageInfo,items(id/videoId)");

        /*获取结果*/
        SearchListResponse searchListResponse = request.execute();

        List<SearchResult> searchResultList = searchListResponse.getItems();

        List<String> ids = new ArrayList<>(searchResultList.size());
        for (SearchResult result : searchResultList) {
            ids.add(result.getId().getVideoId());
        }
        List<VideoModel> videos = super.searchVideos(ids);
        // Only "date" yields Recent Uploads; every other order, including viewCount, is labelled
        // Popular Uploads.
        String title = order.equals("date") ? "Recent Uploads" : "Popular Uploads";
        SectionModel sectionModel = new SectionModel(title, videos);


        Message msg = Message.obtain();
        msg.what = EventConfig.ChannelSection_Home;
        msg.obj = sectionModel;
        MainEventDispatcher.instance.sendMessage(msg);

        return sectionModel;
    }


    private SectionModel dealSection(ChannelSection section) throws IOException {

        ChannelSectionContentDetails contentDetails = section.getContentDetails();
        List<VideoModel> models = new ArrayList<>();
        SectionModel ret = null;
        if (contentDetails != null) {
            List<String> playlists = contentDetails.getPlaylists();
            // The section's own title; a single-playlist section has none and takes the playlist's.
            String title = section.getSnippet().getTitle();
            // Only the first playlist of a section is loaded, and only its first page.
            if (playlists.size() != 0) {
                PlaylistItemParam param = new PlaylistItemParam();
                param.setPlaylistitemId(playlists.get(0));
                PageRequestParam<PlaylistItemParam> p = new PageRequestParam<>(PageRequestType.FirstPage, param);
                models.addAll(playlistSearch.net(p).models);
                // A section without a title costs one extra playlists call to get the first
                // playlist's title.
                if (title == null) {
                    YouTube.Playlists.List playlist = youtube.playlists().list("snippet").setKey(ApiKey).setId(playlists.get(0));
                    title = playlist.setFields("items/snippet/title").execute().getItems().get(0).getSnippet().getTitle();
                }
            }


            // With an empty playlist list the section is still built, with no videos.
            ret = new SectionModel(title, models);

        }
        return ret;
    }

    // 取消所有任务
    public void cancel() {
        running = false;
    }

    @Override
    protected PageResponse<SectionModel> searchNetDelegate(PageRequestParam<ChannelSectionParam> requestParam) throws IOException {
        // No paged response is produced; sections reach callers only through the messages sent by
        // searchNetPartByPart.
        return null;
    }

}
