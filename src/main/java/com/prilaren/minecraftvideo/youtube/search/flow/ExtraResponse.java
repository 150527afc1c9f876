/*
 * Keeps one cache's last eTag and next-page token. These are stored through SettingManager under
 * the cache name plus "ExtraResponse", next to that cache's PageLocalSetting. instance loads both
 * and wires them together, save writes the fields back, and reset blanks both fields, resets the
 * page setting and saves.
 */
package com.prilaren.minecraftvideo.youtube.search.flow;

import com.prilaren.common.utils.StringUtil;

import org.weltetec.pong.flow.page.response.PageLocalSetting;
import org.weltetec.pong.setting.SettingHandler;
import org.weltetec.pong.setting.SettingManager;

public class ExtraResponse {
    private volatile String eTag;
    private volatile String nextPageToken;
    private SettingHandler<ExtraResponse> handler;
    private PageLocalSetting setting;
    public void setSetting(PageLocalSetting setting) {
        this.setting = setting;
    }
    public void setHandler(SettingHandler<ExtraResponse> handler) {
        this.handler = handler;
    }

    public static ExtraResponse instance(String cacheName){
        SettingHandler<ExtraResponse> handler = SettingManager.instance.get(cacheName + "ExtraResponse", ExtraResponse.class);
        ExtraResponse response = handler.get();
        response.setHandler(handler);
        response.setSetting(SettingManager.instance.get(cacheName, PageLocalSetting.class).get());
        return response;
    }
    public void save(){
        handler.save();
    }
    public void reset(){
        eTag = "";
        // An empty token makes BaseModelSearch answer the next next-page request with no results
        // until a first page is fetched again.
        setNextPageToken("");
        setting.reset();
        save();
    }
    public ExtraResponse(){
        eTag = "";
        nextPageToken = "";
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        if(this.eTag.equals(eTag)){

        }
        // Empty tags are ignored, so the last non-empty tag is kept.
        if(StringUtil.isNotEmpty(eTag)) {
            this.eTag = eTag;
        }
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}
