/*
 * Holds per-cache paging state, namely the current page, cache validity and a modified flag,
 * loaded from and saved to the setting store under the cache name. instance fetches the shared
 * handler for that name and hands it to the object, so save can write the same object back.
 */
package org.weltetec.pong.flow.page.response;

import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.weltetec.pong.setting.SettingHandler;
import org.weltetec.pong.setting.SettingManager;

public class PageLocalSetting {

    private SettingHandler<PageLocalSetting> settingHandler;

    /**
     * Returned as the live counter, so callers change the page in place.
     */
    private AtomicInteger curPage = new AtomicInteger(0);

    private volatile boolean cacheValid = true;

    private volatile boolean modified = true;

    public void setSettingHandler(SettingHandler<PageLocalSetting> settingHandler) {
        this.settingHandler = settingHandler;
    }

    public static PageLocalSetting instance(String cacheName) {
        // SettingManager keeps one handler per name, so repeated calls with the same name return
        // the same object.
        SettingHandler<PageLocalSetting> handler = SettingManager.instance.get(cacheName, PageLocalSetting.class);
        PageLocalSetting setting = handler.get();
        setting.setSettingHandler(handler);
        return setting;
    }

    public void reset() {
        curPage.set(0);
        setCacheValid(true);
        setModified(true);
        // reset writes to the store at once, while changes made through the setters or the page
        // counter are written only when save is called.
        save();
    }

    public void save() {
        settingHandler.save();
    }


    public AtomicInteger getCurPage() {
        return curPage;
    }


    public boolean isCacheValid() {
        return cacheValid;
    }


    public void setCacheValid(boolean cacheValid) {
        this.cacheValid = cacheValid;
    }

    /**
     * JsonIgnore keeps modified out of the stored JSON, so a reloaded setting starts from the
     * field default of true.
     */
    @JsonIgnore
    public boolean isModified() {
        return modified;
    }

    @JsonIgnore
    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
