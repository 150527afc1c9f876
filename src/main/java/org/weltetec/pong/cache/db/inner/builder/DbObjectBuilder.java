package org.weltetec.pong.cache.db.inner.builder;

import android.database.Cursor;

/**
 * mainly for transform sql result to object
 *
 */
public interface DbObjectBuilder<T> {
    /**
     * Implementations read the current row only; the caller owns the cursor and its position.
     */
    T toModel(Cursor cursor) throws Exception;
}
