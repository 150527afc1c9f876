/*
 * Adapts one JsonDbTable, fetched by name from the shared JsonDbManager, to the ICache interface
 * so CacheHandler can use it as its persistent level.
 */
package org.weltetec.pong.cache;

import java.util.List;

import org.weltetec.pong.cache.db.inner.JsonDbManager;
import org.weltetec.pong.cache.db.inner.JsonDbTable;
import org.weltetec.pong.cache.model.BaseModel;

public class DbCache<T extends BaseModel> implements ICache<T> {
    JsonDbTable<T> tableDao;

    DbCache(String tableName, Class<T> tClass) {
        tableDao = JsonDbManager.instance.getTableDao(tableName, tClass);
    }

    @Override
    public void reset(List<T> models) {
        // Clearing also resets the table's id counter, so the new models get ids 0, 1, 2 in list
        // order.
        tableDao.deleteAll();
        tableDao.appendBatch(models);
    }

    @Override
    public T get(int index) {
        return tableDao.select(index);
    }

    @Override
    public List<T> getAll() {
        return tableDao.selectAll();
    }

    @Override
    public List<T> get(int startIndex, int endIndex) {
        // Turns the end-exclusive range into an offset and a count, for example 10..25 becomes
        // offset 10 and limit 15.
        return tableDao.select(startIndex, endIndex - startIndex);
    }

    @Override
    public void append(List<T> models) {
        tableDao.appendBatch(models);
    }

    @Override
    public void set(int index, T model) {
        // The row is chosen by the model's db id; index is not used.
        tableDao.replace(model);
    }
}
