/*
 * Contract shared by the memory, database and combined caches: an ordered list of models that can
 * be replaced as a whole, appended to, read by position or by end-exclusive range, and updated in
 * place.
 */
package org.weltetec.pong.cache;

import java.util.List;

import org.weltetec.pong.cache.model.BaseModel;

/**
 * 模型Cache 的接口
 */
public interface ICache<T extends BaseModel> {
    void reset(List<T> models);
    @Deprecated
    T get(int index);
    List<T> getAll();
    List<T> get(int startIndex, int endIndex);
    void append(List<T> models);
    void set(int index, T model);
}
