/*
 * Gives a model a database row id and serializes the whole model to JSON; getObjects returns both
 * as a pair, id first and JSON second.
 */
package org.weltetec.pong.cache.model;

import java.io.IOException;

import org.weltetec.pong.json.JsonHelper;

public class JsonDbModel {
    protected volatile int dbId; //自增id

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public String getJson() throws IOException {
        return JsonHelper.toJson(this);
    }

    public Object[] getObjects() throws IOException {
        return new Object[]{getDbId(), getJson()};
    }
}
