/*
 * Two-level model cache in which reads try an in-memory list first and fall back to a per-name
 * SQLite table, refilling memory on a miss, while writes go to both levels. With persistence
 * switched off, dbCache is null and every operation touches memory only.
 */
package org.weltetec.pong.cache;

import java.util.List;

import org.weltetec.pong.cache.model.BaseModel;

public class CacheHandler<T extends BaseModel> implements ICache<T>{
    private MemCache<T> modelCache;
    private DbCache<T> dbCache;
    public CacheHandler(String cacheName, Class<T> tClass) {
        modelCache = new MemCache<>();
        dbCache = new DbCache<T>(cacheName, tClass);
    }

    public CacheHandler(String cacheName, Class<T> tClass, boolean persistence) {
        modelCache = new MemCache<>();
        if (persistence) {
            dbCache = new DbCache<T>(cacheName, tClass);
        } else {
            dbCache = null;
        }

    }

    @Override
    public void reset(List<T> models) {
        modelCache.reset(models);
        if (dbCache != null) {
            dbCache.reset(models);
        }
    }

    @Override
    @Deprecated
    public T get(int index) {
        T model = modelCache.get(index);
        // The fallback looks the row up by database id, which equals the list position only while
        // ids were handed out 0, 1, 2 by appends after a reset.
        if (model == null && dbCache != null) {
            model = dbCache.get(index);
            modelCache.set(index, model);
        }
        return model;
    }

    @Override
    public List<T> getAll() {
        List<T> modelList = modelCache.getAll();

        // An empty memory list counts as a miss, so getAll reloads the whole table and replaces
        // memory with it.
        if ((modelList == null || modelList.size() == 0) && dbCache != null) {
            modelList = dbCache.getAll();
            modelCache.reset(modelList);
        }

        return modelList;
    }

    @Override
    public List<T> get(int startIndex, int endIndex) {
        List<T> modelList = modelCache.get(startIndex, endIndex);

        // A miss keeps the database rows in memory only when they follow on from its end, so a
        // memory position stays the row's index.
        if ((modelList == null || modelList.size() == 0) && dbCache != null) {
            modelList = dbCache.get(startIndex, endIndex);
            // For example, if memory holds 20 rows, a request for 20..40 appends the 20 loaded
            // rows, while a request for 40..60 returns them without caching.
            if (startIndex == modelCache.getAll().size()) {
                modelCache.append(modelList);
            }
        }

        return modelList;
    }

    @Override
    public void append(List<T> models) {
        // The same model objects go to both levels, so the db ids that appendBatch sets on them
        // are also visible through memory.
        modelCache.append(models);
        if (dbCache != null) {
            dbCache.append(models);
        }

    }

    @Override
    public void set(int index, T model) {
        modelCache.set(index, model);
        if (dbCache != null) {
            // The database side ignores index and replaces the row by the model's own db id.
            dbCache.set(index, model);
        }
    }
}
