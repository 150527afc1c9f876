/*
 * Tests the storage of RegionModel as JSON rows: a JsonDbTable taken from JsonDbManager, a DbCache
 * over a table, and a CacheHandler that keeps a memory list in front of the database. It also
 * checks MemCache and table lookup when several threads use them at once. regions() builds the
 * models and rows() reads them back, so each check compares codes together with the dbIds the
 * storage assigned. Each test works on its own table name.
 */
package org.weltetec.pong.cache;

import com.prilaren.minecraftvideo.data.RegionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.weltetec.pong.cache.db.inner.JsonDbManager;
import org.weltetec.pong.cache.db.inner.JsonDbTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** Models kept as JSON rows in the app's database, and the memory layer in front of them. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    /**
     * Builds one model per code, named "name " plus the code. No dbId is set here.
     */
    static List<RegionModel> regions(String... codes) {
        List<RegionModel> out = new ArrayList<>();
        for (String code : codes) {
            out.add(new RegionModel(code, "name " + code));
        }
        return out;
    }

    /** Each model as its code and its dbId, e.g. "A0 B1". */
    static String rows(List<RegionModel> models) {
        StringBuilder out = new StringBuilder();
        for (RegionModel model : models) {
            // Code and dbId are joined without a separator, so "A" with id 0 shows as "A0".
            out.append(out.length() == 0 ? "" : " ").append(model.getRegionCode()).append(model.getDbId());
        }
        return out.toString();
    }

    @Test
    public void tableHandsOutIdsReplacesDeletesAndPagesByOffset() {
        JsonDbTable<RegionModel> table = JsonDbManager.instance.getTableDao("regions_test", RegionModel.class);
        // The manager returns the very same table object for the same name and class.
        assertSame(table, JsonDbManager.instance.getTableDao("regions_test", RegionModel.class));
        // Cleared first so that the ids assigned below start at 0.
        table.deleteAll();
        // Ids follow insertion order across appendBatch and append: A is 0, B is 1, C is 2 and D
        // is 3.
        table.appendBatch(regions("A", "B", "C"));
        table.append(regions("D").get(0));
        assertEquals("A0 B1 C2 D3", rows(table.selectAll()));
        // Selecting from offset 1 with 2 returns B1 and C2, and select(2) finds the row with id 2.
        assertEquals("B1 C2", rows(table.select(1, 2)));
        assertEquals("name C", table.select(2).getRegionName());

        // a replace overwrites the row of the model's own id
        RegionModel e = regions("E").get(0);
        e.setDbId(1);
        table.replace(e);
        // replace put E on id 1 and row 0 is now deleted, so select(0) finds nothing, while the
        // highest id stays 3.
        table.delete(0);
        assertEquals("E1 C2 D3", rows(table.selectAll()));
        assertNull(table.select(0));
        assertEquals(3, table.selectMaxId().intValue());

        // after deleteAll the ids start at 0 again
        table.deleteAll();
        assertEquals("", rows(table.selectAll()));
        table.append(regions("F").get(0));
        assertEquals("F0", rows(table.selectAll()));
    }

    @Test
    public void databaseCacheResetsRowsAndReadsHalfOpenRanges() {
        // DbCache ranges are half-open: get(1, 3) returns positions 1 and 2, and a range that
        // starts past the last row returns an empty list.
        DbCache<RegionModel> cache = new DbCache<>("regions_db_cache", RegionModel.class);
        cache.append(regions("X", "Y"));
        // reset drops the X and Y rows appended just before it, so numbering restarts at A0.
        cache.reset(regions("A", "B"));
        cache.append(regions("C"));
        assertEquals("A0 B1 C2", rows(cache.getAll()));
        assertEquals("B1 C2", rows(cache.get(1, 3)));
        assertEquals("", rows(cache.get(3, 6)));
        assertEquals("B", cache.get(1).getRegionCode());
        RegionModel b = cache.get(1);
        b.setRegionName("renamed");
        // Index 5 is past the last row, yet the rename shows at position 1. The stored row follows
        // b's dbId of 1, not the index passed.
        cache.set(5, b);
        assertEquals("renamed", cache.get(1).getRegionName());
    }

    @Test
    public void handlerReadsMemoryFirstThenTheDatabaseOnlyWhenPersisted() {
        // With true the handler writes to the database. The two-argument constructor used further
        // down reads the stored rows, and false keeps a handler in memory only.
        CacheHandler<RegionModel> handler = new CacheHandler<>("regions_handler", RegionModel.class, true);
        handler.reset(regions("A", "B", "C", "D"));
        handler.append(regions("E"));
        // memory ranges: the end is cut to the size, a start past it is empty
        assertEquals("D3 E4", rows(handler.get(3, 9)));
        assertEquals("", rows(handler.get(5, 9)));
        // A set through a persisting handler also reaches the stored rows, as the next handler's
        // Z0 shows.
        handler.set(0, regions("Z").get(0));
        assertEquals("Z", handler.getAll().get(0).getRegionCode());

        // a new handler on the same name (the next start) reads the stored rows into memory
        assertEquals("Z0 B1 C2 D3 E4", rows(new CacheHandler<>("regions_handler", RegionModel.class).getAll()));
        assertEquals("B1 C2", rows(new CacheHandler<>("regions_handler", RegionModel.class).get(1, 3)));
        // rows read past the end of memory do not take the memory positions of the rows between
        CacheHandler<RegionModel> restarted = new CacheHandler<>("regions_handler", RegionModel.class);
        restarted.get(0, 2);
        assertEquals("D3 E4", rows(restarted.get(3, 5)));
        assertEquals("C2 D3", rows(restarted.get(2, 4)));

        // A memory-only handler neither reads the stored rows nor overwrites them on reset, as the
        // last check shows.
        CacheHandler<RegionModel> memoryOnly = new CacheHandler<>("regions_handler", RegionModel.class, false);
        assertEquals("", rows(memoryOnly.getAll()));
        memoryOnly.reset(regions("M"));
        assertEquals("M0", rows(memoryOnly.getAll()));
        assertEquals("Z0 B1 C2 D3 E4", rows(new CacheHandler<>("regions_handler", RegionModel.class).getAll()));
    }

    @Test
    public void threadsMeetingAResetOrANewTableSeeOneWhole() throws Exception {
        // A writer thread keeps resetting memory with the same ten models while this thread reads.
        // Each read must see all ten, never a partly filled list.
        final MemCache<RegionModel> memory = new MemCache<>();
        final List<RegionModel> ten = regions("0", "1", "2", "3", "4", "5", "6", "7", "8", "9");
        memory.reset(ten);
        Thread writer = new Thread(() -> {
            while (!Thread.interrupted()) memory.reset(ten);
        });
        writer.start();
        try {
            // 200000 reads give the two threads many chances to overlap.
            for (int i = 0; i < 200000; i++) {
                assertEquals(10, memory.get(0, 10).size());
            }
        } finally {
            writer.interrupt();
        }

        // An identity set, so distinct table objects count separately even if they would compare
        // equal.
        final Set<Object> tables = Collections.newSetFromMap(new IdentityHashMap<>());
        // The latch releases all four threads at once, so their first requests for the new table
        // name race.
        final CountDownLatch go = new CountDownLatch(1);
        List<Thread> askers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            askers.add(new Thread(() -> {
                try {
                    go.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                Object table = JsonDbManager.instance.getTableDao("regions_race", RegionModel.class);
                synchronized (tables) {
                    tables.add(table);
                }
            }));
            askers.get(i).start();
        }
        go.countDown();
        for (Thread asker : askers) {
            asker.join();
        }
        // A single object means every thread got the same table.
        assertEquals(1, tables.size());
    }
}
