/*
 * Bundles a list of models with the paging setting returned alongside them.
 */
package org.weltetec.pong.flow.page.response;

import java.util.List;

import org.weltetec.pong.cache.model.BaseModel;

public class PageResponse<T extends BaseModel> {

    public List<T> models;
    public final PageLocalSetting setting;

    public PageResponse(List<T> models, PageLocalSetting setting) {
        this.models = models;
        this.setting = setting;
    }

}
