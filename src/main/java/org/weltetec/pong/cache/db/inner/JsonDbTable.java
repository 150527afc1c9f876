/*
 * Stores models of one type as JSON text in a two-column SQLite table made of an integer _id key
 * and the JSON string. The constructor builds all SQL strings, creates the table if absent and
 * seeds the id counter from the largest stored _id, so appends continue after existing rows.
 * Appends give each model a fresh id from the counter and write it with REPLACE, which also acts
 * as an update when the id already exists. All statements go through the shared
 * JsonDbHelperWrapper, and in debug builds every write is followed by a dump of the whole table to
 * the log.
 */
package org.weltetec.pong.cache.db.inner;

import android.database.Cursor;
import android.util.Log;

import com.prilaren.common.debug.Debugger;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.weltetec.pong.cache.db.inner.builder.DbObjectBuilder;
import org.weltetec.pong.cache.db.inner.builder.ResultBuilders;
import org.weltetec.pong.cache.model.JsonDbModel;
import org.weltetec.pong.json.JsonHelper;

public class JsonDbTable<T extends JsonDbModel> {
    static final String NoteColumnsId = "_id";
    static final String NoteColumnsJson = "jsonModel";
    static final boolean IsDebug = Debugger.isDebug();
    static final String TAG = JsonDbTable.class.getSimpleName();
    /**
     * Reads the raw id and JSON of a row, used only for the debug dumps.
     */
    static DbObjectBuilder<DebugDbInfo> DebugDbInfoBuilder = new DbObjectBuilder<DebugDbInfo> () {

        @Override
        public DebugDbInfo toModel(Cursor cursor) throws JsonParseException, JsonMappingException, IOException {
            return new DebugDbInfo(cursor.getInt(cursor.getColumnIndex(NoteColumnsId)), cursor.getString(cursor.getColumnIndex(NoteColumnsJson)));
        }

    };
    /**
     * Turns a row back into a model by parsing the jsonModel column with the class given at
     * construction.
     */
    public static class JsonDbObjectBuilder<T extends JsonDbModel> implements DbObjectBuilder<T> {

        public final Class<T> clazz;

        public JsonDbObjectBuilder(Class<T> clazz) {
            this.clazz = clazz;
        }

        @Override
        public T toModel(Cursor cursor) throws JsonParseException, JsonMappingException, IOException {
            return JsonHelper.toBean(cursor.getString(cursor.getColumnIndex(NoteColumnsJson)), clazz);
        }
    }
    static class DebugDbInfo {
        int id;
        String json;
        private DebugDbInfo(int id, String json) {
            this.id = id;
            this.json = json;
        }

        @Override
        public String toString() {
            return id+"-"+json;
        }
    }
    private final String table;
    private JsonDbObjectBuilder<T> builder;
    private JsonDbHelperWrapper dbHelper;
    private String selectAll;
    private String select;
    private String selectLimit;
    private String replace;
    private String delete;
    private String deleteAll;
    private String selectMaxId;
    private final IdDatabaseGenerator idGenerator;


    public static String getCreateTableSql(String tableName) {
        // The table name is inserted by String.format rather than bound, so it must be a valid SQL
        // identifier; If Not Exists makes repeated construction harmless.
        return String.format("CREATE TABLE If Not Exists %s(%s INTEGER PRIMARY KEY,%s TEXT NOT NULL DEFAULT '')", tableName, NoteColumnsId, NoteColumnsJson);
    }

    public static String getReplaceSql(String tableName) {
        // REPLACE INTO removes any row with the same _id before inserting, so one statement serves
        // both insert and update.
        return String.format("REPLACE INTO %s(%s, %s) VALUES (?, ?)", tableName, NoteColumnsId, NoteColumnsJson);
    }

    public JsonDbTable(String tableName, Class<T> jsonModelClazz) {
        table = tableName;
        // initSql needs table set first, and tryCreateTable must come before initAfterDbCreated so
        // that max(_id) is read from an existing table.
        initSql();
        builder = new JsonDbObjectBuilder<>(jsonModelClazz);
        dbHelper = JsonDbHelperWrapper.instance;
        idGenerator = new IdDatabaseGenerator();
        tryCreateTable();
        initAfterDbCreated();
    }

    private void initSql() {
        selectAll = String.format("SELECT * FROM %s", table);
        select = String.format("SELECT * FROM %s WHERE %s = ?", table, NoteColumnsId);
        replace = getReplaceSql(table);
        delete = String.format("DELETE FROM %s WHERE %s = ?", table, NoteColumnsId);
        deleteAll = String.format("DELETE FROM %s", table);
        selectMaxId = String.format("SELECT max(%s) FROM %s", NoteColumnsId, table);
        // Placeholders bind limit first, then offset, which is the order select(start, length)
        // passes them.
        selectLimit = String.format("SELECT * FROM %s limit ? offset ?", table);
    }

    public void initAfterDbCreated() {
        // For example, with rows up to _id 41 the counter is set to 41 and the next append gets
        // 42.
        idGenerator.reset(selectMaxId().intValue());
    }

    private void tryCreateTable() {
        dbHelper.executeCommand(getCreateTableSql(table));
    }

    int generateId() {
        return idGenerator.nextValue();
    }

    /************/

    public List<T> selectAll() {
        return dbHelper.queryList(selectAll, null, builder);
    }

    public T select(int id) {
        return dbHelper.queryObject(select, new String[]{String.valueOf(id)}, builder);
    }

    public void replace(T model) {
        // Uses the id already on the model without generating a new one, so it overwrites the row
        // with that id or inserts one under it.
        dbHelper.executeCommand(replace, model);
        debugInfo();
    }

    public void replaceBatch(List<T> models) {
        dbHelper.executeBatchCommand(replace, models);
        debugInfo();
    }

    public void append(T model) {
        // The id is taken before the write, so it is used up even if the write fails.
        model.setDbId(generateId());
        dbHelper.executeCommand(replace, model);
        debugInfo();
    }

    public void appendBatch(List<T> models) {
        // Ids are assigned in list order, for example 0, 1, 2 after deleteAll, and then every row
        // is written in one transaction.
        for (T model : models) {
            model.setDbId(generateId());
        }
        dbHelper.executeBatchCommand(replace, models);
        debugInfo();
    }
    public void transaction() {
    }

    public void delete(int id) {
        dbHelper.executeCommand(delete, new Object[]{id});
        debugInfo();
    }

    public void deleteAll(){
        dbHelper.executeCommand(deleteAll);
        // The counter goes back to -1 so the next append starts at 0 again, keeping ids equal to
        // list positions after a reset.
        idGenerator.reset();
        debugInfo();
    }

    public Integer selectMaxId() {
        return dbHelper.queryObject(selectMaxId, null, ResultBuilders.ResultIntBuilder);
    }

    public List<T> select(int startRowIndex, int length){
        // For example, select(10, 5) binds limit 5 and offset 10 and returns up to five rows after
        // skipping ten.
        return dbHelper.queryList(selectLimit, new String[]{String.valueOf(length), String.valueOf(startRowIndex)}, builder);
    }

    /**************/

    private void debugInfo(){
        if (!IsDebug) {
            return;
        }
        // Reads the whole table after each write, so debug builds pay a full scan per change.
        List<DebugDbInfo> infos = dbHelper.queryList(selectAll, null, DebugDbInfoBuilder);
        for (DebugDbInfo info : infos) {
            Log.d(TAG, info.toString());
        }
    }
}
