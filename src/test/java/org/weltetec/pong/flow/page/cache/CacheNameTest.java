/*
 * Checks how cache groups name their caches and derive event ids: a name joins the group name, the
 * index and an id, fixed groups take consecutive ids that continue from one group to the next,
 * temp groups take ids from 1000 up, and main event ids do not repeat across caches.
 */
package org.weltetec.pong.flow.page.cache;

import org.junit.Test;
import org.weltetec.pong.flow.page.event.PageMainEventType;
import org.weltetec.pong.flow.page.event.PageTaskEventType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cache names, their groups and the event ids drawn from them. */
public class CacheNameTest {

    @Test
    public void groupsNumberTheirCachesAndEachCacheHasItsOwnEventIds() {
        CacheNameGroup videos = CacheNameGroup.newFixedCache("videos", 3);
        CacheNameGroup again = CacheNameGroup.newFixedCache("videos", 3);
        // The Searching task id of cache 0 is the id its name ends in; the asserts below count
        // from it.
        int id = videos.getCache(0).gTaskEventId(PageTaskEventType.Searching);
        assertEquals("videos_index0_id" + id, videos.getCache(0).name);
        assertEquals("videos_index2_id" + (id + 2), videos.getCache(2).name);
        // A second group with the same name continues the count: with id 5, videos holds 5 to 7
        // and again starts at 8.
        assertEquals("videos_index0_id" + (id + 3), again.getCache(0).name);
        assertEquals(1, videos.indexOf(videos.getCache(1)));
        assertEquals(-1, videos.indexOf(again.getCache(1)));
        assertFalse(videos.contains(again.getCache(0)));

        CacheNameGroup temp = CacheNameGroup.newTempCache(2);
        int tempId = temp.getCache(0).gTaskEventId(PageTaskEventType.Searching);
        assertTrue(tempId >= 1000);
        assertEquals("TempC_index0_id" + (tempId + 1), temp.getCache(1).name);

        List<CacheName> all = new ArrayList<>(videos.getCacheGroup());
        all.addAll(again.getCacheGroup());
        all.addAll(temp.getCacheGroup());
        Set<Integer> mainIds = new HashSet<>();
        for (CacheName cache : all) {
            for (int type = PageMainEventType.LazyInit; type <= 3; type++) {
                mainIds.add(cache.gMainEventId(type));
            }
        }
        // Three main ids per cache, none shared within a cache or between caches.
        assertEquals(all.size() * 3, mainIds.size());
        // With id 5 the LazyInit main id is 10000 + 5 + 1000 = 11005.
        assertEquals(10000 + id + 1000, videos.getCache(0).gMainEventId(PageMainEventType.LazyInit));
    }
}
