/*
 * Base for the YouTube-backed page flows. It loads youtube.properties once for the API root URL,
 * builds one YouTube client shared by every subclass, and routes the framework's net call to each
 * subclass's searchNetDelegate. Subclasses also get searchVideos, which fetches full details for a
 * batch of video ids in one request.
 */
package com.prilaren.minecraftvideo.youtube.search.flow;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.util.Joiner;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.VideoListResponse;
import com.prilaren.minecraftvideo.config.CodeConfig;
import com.prilaren.minecraftvideo.data.VideoModel;
import com.prilaren.minecraftvideo.youtube.auth.Auth;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.pong.flow.page.PageFlow;
import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.response.PageResponse;

public abstract class MyPageSearchFlow<T extends BaseModel, P> extends PageFlow<T, P> {
    private static final Properties properties = new Properties();
    static {
        // If reading throws an IOException, the process exits with status 1, so the client below
        // is never built from a half-read file.
        try (InputStream in = YouTube.Search.class.getResourceAsStream("/youtube.properties")) {
            properties.load(in);
        } catch (IOException e) {
            System.err.println("There was an error reading youtube.properties: " + e.getCause()
                    + " : " + e.getMessage());
            System.exit(1);
        }
    }
    public static final String ApiKey = CodeConfig.ApiKey;
    protected static final String QKey = CodeConfig.QKey;
    /**
     * The initializer leaves every request unchanged; access relies on the API key that each call
     * sets with setKey.
     */
    protected static final YouTube youtube = new YouTube.Builder(Auth.HTTP_TRANSPORT, Auth.JSON_FACTORY, new HttpRequestInitializer() {
        public void initialize(HttpRequest request) throws IOException {
        }
    }).setRootUrl(properties.getProperty("youtube.rootUrl")).setApplicationName("app")
            .build();

    public MyPageSearchFlow(CacheName cacheName, Class<T> tClass, boolean modelPersistence) {
        super(cacheName, tClass, modelPersistence);
    }

    public String getCacheName(){
        return cacheName.name;
    }

    public PageResponse<T> net(PageRequestParam<P> requestParam) throws IOException{
        return searchNetDelegate(requestParam);
    }

    //helper api
    protected List<VideoModel> searchVideos(List<String> ids) throws IOException{
        // All ids go in one request, joined by commas, so ["a","b"] is sent as "a,b". The reply is
        // converted through VideoModel.YoutubeTransfer in the order its items arrive.
        YouTube.Videos.List search = youtube.videos().list("id,snippet,contentDetails,statistics");
        search.setKey(ApiKey);
        search.setId(Joiner.on(',').join(ids));
        search.setFields("items(id,snippet(channelTitle,title,thumbnails/medium/url),contentDetails/duration,statistics/viewCount)");
        VideoListResponse listResponse = search.execute();
        return VideoModel.YoutubeTransfer.toModel(listResponse.getItems());
    }
    protected abstract PageResponse<T> searchNetDelegate(PageRequestParam<P> requestParam) throws IOException;
}
