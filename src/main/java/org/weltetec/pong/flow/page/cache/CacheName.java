/*
 * Builds unique cache names from process-wide counters, and each name also serves as an event-id
 * source for its cache. Fixed caches take ids from a counter that starts at 0, and temp caches
 * take ids from one that starts at 1000 under the group name TempC. The id is built into the name,
 * and equals and hashCode compare both id and name, so any two created names differ.
 */
package org.weltetec.pong.flow.page.cache;

import java.util.concurrent.atomic.AtomicInteger;

import org.weltetec.pong.flow.page.event.IEventIdGenerator;

public class CacheName implements IEventIdGenerator {
    protected static final String TempGroupName =  "TempC";
    protected static final int TempInitId = 1000;

    protected static final AtomicInteger IdGenerator = new AtomicInteger(0);
    /**
     * Temp ids start at TempInitId, so the first temp cache is named TempC_index0_id1000.
     */
    protected static final AtomicInteger TempIdGenerator = new AtomicInteger(TempInitId);

    private final int id;

    public final String name;

    private CacheName(int id, String groupCacheName, int index) {
        this.id = id;
        // For example, group g, index 2 and id 7 give g_index2_id7.
        this.name = groupCacheName + "_index" + index + "_id" + id;
    }

    public static CacheName newFixedCache(String groupCacheName, int index) {
        // getAndIncrement is atomic, so concurrent callers each get a distinct id.
        return new CacheName(IdGenerator.getAndIncrement(), groupCacheName, index);
    }

    public static CacheName newTempCache() {
        return new CacheName(TempIdGenerator.getAndIncrement(), TempGroupName, 0);
    }

    @Override
    public int gTaskEventId(int type) {
        // Ignores the type and returns the bare cache id.
        return id;
    }

    /**
     * For type 1 and id 5, gMainEventId gives 1 * 10000 + 5 + 1000 = 11005.
     */
    @Override
    public int gMainEventId(int type) {
        // combines the event type and the cache id into one event id
        return type * 10000 + id + 1000;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CacheName other = (CacheName) obj;
        if (id != other.id)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

}
