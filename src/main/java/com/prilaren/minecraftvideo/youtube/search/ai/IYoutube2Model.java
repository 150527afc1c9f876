/*
 * Base for converters from YouTube API objects to cache models; the list form maps each element
 * through the single-object toModel, keeps the order, and gives an empty list for empty input.
 */
package com.prilaren.minecraftvideo.youtube.search.ai;

import java.util.ArrayList;
import java.util.List;

import org.weltetec.pong.cache.model.BaseModel;

public abstract class IYoutube2Model<K extends BaseModel, T> {
    public List<K> toModel(List<T> youtubeObjects){
        List<K> models = new ArrayList<>();
        for(T object : youtubeObjects){
            models.add(toModel(object));
        }
        return models;
    }
    public abstract K toModel(T youtubeObject);
}
