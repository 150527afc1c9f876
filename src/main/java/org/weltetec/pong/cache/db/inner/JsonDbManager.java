/*
 * Registry of JsonDbTable objects keyed by table name, shared through the singleton instance, and
 * the place where the SQLite helper is passed on to JsonDbHelperWrapper. Each name maps to one
 * table object, created on first request.
 */
package org.weltetec.pong.cache.db.inner;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.ConcurrentHashMap;

import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.pong.cache.model.JsonDbModel;

public class JsonDbManager {
    volatile ConcurrentHashMap<String, JsonDbTable<? extends JsonDbModel>> tables;
    public static final JsonDbManager instance = new JsonDbManager();
    private JsonDbManager() {
        tables = new ConcurrentHashMap<>();
    }

    public void initSqliteOpenHelper(SQLiteOpenHelper sqliteOpenHelper) {
        JsonDbHelperWrapper.instance.init(sqliteOpenHelper);
    }

    @SuppressWarnings("unchecked")
	public synchronized <T extends BaseModel> JsonDbTable<T> getTableDao(String tableName, Class<T> tClass) {
        // Synchronized, so two threads asking for a new name at once share one table and its ids.
        JsonDbTable<T> table = (JsonDbTable<T>) tables.get(tableName);
        if (table == null) {
            // The class argument is used only on creation; a later request under the same name
            // with another class gets the first table through an unchecked cast.
            table = new JsonDbTable<T>(tableName, tClass);
            tables.put(tableName, table);
        }
        return table;
    }
}
