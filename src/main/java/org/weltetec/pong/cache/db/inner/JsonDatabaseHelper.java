package org.weltetec.pong.cache.db.inner;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base for the app's database helper. JsonDbTable creates each table on first use, so subclasses
 * only seed their own data in onCreate and handle onUpgrade.
 */
public abstract class JsonDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The version goes straight to SQLiteOpenHelper, so raising it makes the next open call
     * onUpgrade.
     */
    public JsonDatabaseHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
