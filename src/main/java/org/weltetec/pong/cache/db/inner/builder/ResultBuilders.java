/*
 * Holds a shared row mapper that reads the first column of the cursor's current row as an Integer.
 */
package org.weltetec.pong.cache.db.inner.builder;

import android.database.Cursor;

public final class ResultBuilders {
    public static final DbObjectBuilder<Integer> ResultIntBuilder = new DbObjectBuilder<Integer>() {

        @Override
        public Integer toModel(Cursor cursor) throws Exception {
            return cursor.getInt(0);
        }
    };
}
