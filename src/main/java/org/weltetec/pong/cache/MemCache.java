package org.weltetec.pong.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.weltetec.pong.cache.model.BaseModel;

/**
 * 模型数据的Memery层Cache
 * 只用list方式管理
 */
public class MemCache<T extends BaseModel> implements ICache<T> {

    /**
     * A copy-on-write list lets readers go through it without locking while writers replace it.
     */
    private volatile CopyOnWriteArrayList<T> models;

    MemCache(){
        models = new CopyOnWriteArrayList<>();
    }

    @Override
    public void reset(List<T> models) {
        // A new list replaces the old one in one step, so a reader sees either all old or all new.
        this.models = new CopyOnWriteArrayList<>(models);
    }

    @Override
    public List<T> getAll() {
        ArrayList<T> dst = new ArrayList<>();
        // The snapshot keeps the copy consistent even if another thread changes the list.
        Object[] array = models.toArray();
        for (Object t : array) {
            dst.add((T)t);
        }
        return dst;
    }

    @Override
    public T get(int index) {
        return models.get(index);
    }

    @Override
    public List<T> get(int startIndex, int endIndex) {
        // One list for the whole range, even if reset replaces it meanwhile.
        CopyOnWriteArrayList<T> models = this.models;
        int size = models.size();
        List<T> ret = new ArrayList<>();
        // A start at or past the size gives an empty list, and endIndex is cut to the size.
        if (size <= startIndex) {
            return ret;
        } else {
            int min = Math.min(size, endIndex);
            for (int i = startIndex; i < min; i++) {
                ret.add(models.get(i));
            }
            return ret;
        }
    }

    @Override
    public void append(List<T> models) {
        this.models.addAll(models);
    }

    @Override
    public void set(int index, T model) {
        models.set(index, model);
    }
}
