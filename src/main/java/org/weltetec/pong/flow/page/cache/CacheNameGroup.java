/*
 * Wraps a list of cache names created together. These are either fixed names that share one group
 * name with indexes 0 to size-1, or temp names that each take the next temp id. Lookups delegate
 * to the list, so membership and position rely on CacheName.equals.
 */
package org.weltetec.pong.flow.page.cache;

import java.util.ArrayList;
import java.util.List;

public class CacheNameGroup {

    private List<CacheName> group = new ArrayList<>();

    private CacheNameGroup(List<CacheName> group) {
        this.group = group;
    }

    public static CacheNameGroup newFixedCache(String groupCacheName, int size) {
        // size is also the list's initial capacity, so a negative size throws
        // IllegalArgumentException and zero gives an empty group.
        List<CacheName> group = new ArrayList<CacheName>(size);
        for (int i = 0; i < size; i++) {
            group.add(CacheName.newFixedCache(groupCacheName, i));
        }
        return new CacheNameGroup(group);
    }

    public static CacheNameGroup newTempCache(int size) {
        List<CacheName> group = new ArrayList<CacheName>(size);
        for (int i = 0; i < size; i++) {
            group.add(CacheName.newTempCache());
        }
        return new CacheNameGroup(group);
    }

    public List<CacheName> getCacheGroup() {
        // Returns the backing list itself, so changes made through it change the group.
        return group;
    }

    public CacheName getCache(int index) {
        return group.get(index);
    }

    public boolean contains(CacheName cache) {
        return group.contains(cache);
    }

    // -1 does not exist.
    public int indexOf(CacheName cache) {
        return group.indexOf(cache);
    }
}
