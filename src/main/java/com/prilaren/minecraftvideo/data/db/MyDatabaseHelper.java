/*
 * SQLite helper for "my.db", version 1, built on JsonDatabaseHelper. When the database is first
 * created it makes the region JSON table and seeds one default region.
 */
package com.prilaren.minecraftvideo.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prilaren.minecraftvideo.data.RegionModel;
import com.prilaren.minecraftvideo.youtube.search.CacheNameCollection;

import org.weltetec.pong.cache.db.inner.JsonDatabaseHelper;
import org.weltetec.pong.cache.db.inner.JsonDbTable;

public class MyDatabaseHelper extends JsonDatabaseHelper {
    private final static String TAG = MyDatabaseHelper.class.getSimpleName();
    private static final String DB_NAME = "my.db";
    private static final int DB_VERSION = 1;

    public MyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created, so the seed
        // row is written once.
        initData(db);
        Log.d(TAG, "db data has been inited");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void initData(SQLiteDatabase db) {
        // The table has to exist before insertData writes into it.
        db.execSQL(JsonDbTable.getCreateTableSql(CacheNameCollection.Region.name));
        insertData(db, "US", "Worldwide (All)");
    }

    private void insertData(SQLiteDatabase db, String regionCode, String regionName) {
        RegionModel regionModel = new RegionModel(regionCode, regionName);
        // The id and JSON are passed as bound arguments rather than joined into the SQL text.
        db.execSQL(JsonDbTable.getReplaceSql(CacheNameCollection.Region.name), new Object[]{regionModel.getDbId(), regionModel.getJson()});
    }
}
