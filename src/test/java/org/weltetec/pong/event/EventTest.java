/*
 * Covers four things: TaskEventDispatcher's pool of worker threads, closing a LinearThreadPool,
 * MainEventDispatcher's single and multi observers on the main looper, and a RefreshListView that
 * stops loading once released. Main-thread work runs when Robolectric's main looper is idled.
 * Background work is awaited with a latch, a join or a sleep.
 */
package org.weltetec.pong.event;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;

import com.prilaren.minecraftvideo.youtube.search.SearchExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.ui.list.RefreshListView;
import org.weltetec.youtube.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task pool behind the flows and the main-thread observers. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    @Test
    public void tasksOfOneIdRunOnOneThreadInTheirOrder() throws Exception {
        // the application's pool of five threads, fed by messages the way PageFlow sends them
        final Map<Integer, List<String>> runs = new ConcurrentHashMap<>();
        // One count per task. The await below fails the test if any task has not run within twenty
        // seconds.
        final CountDownLatch done = new CountDownLatch(60);
        final int[] ids = {0, 1, 2, 3, 4, -7};
        for (int i = 0; i < 60; i++) {
            // Ids cycle through the array, so id k gets tasks k, k+6, k+12 and so on up to 59, ten
            // tasks per id.
            final int id = ids[i % ids.length];
            final int seq = i;
            runs.putIfAbsent(id, new CopyOnWriteArrayList<String>());
            // The sent messages are only handled once the main looper is idled after the loop.
            TaskEventDispatcher.instance().sendMessage(new MessageTask(id, new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sleeping 0 to 2 ms by sequence varies how long tasks take, so the order
                        // would break if tasks of one id ran on different threads.
                        Thread.sleep(seq % 3);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    // Records the thread name and the sequence. The expected list requires the
                    // thread names to be exactly the thread numbers.
                    runs.get(id).add(Thread.currentThread().getName() + ":" + seq);
                    done.countDown();
                }
            }).toMessage());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        for (int k = 0; k < ids.length; k++) {
            List<String> expected = new ArrayList<>();
            for (int seq = k; seq < 60; seq += ids.length) {
                // The expected thread is abs(id % 5). Ids 0 to 4 map to threads 0 to 4, and -7 % 5
                // is -2 in Java, which gives thread 2.
                expected.add(Math.abs(ids[k] % 5) + ":" + seq);
            }
            assertEquals(expected, runs.get(ids[k]));
        }
    }

    @Test
    public void closingWaitsForQueuedTasksThenDropsNewOnes() throws Exception {
        // A separate pool of two threads, named for this test.
        final LinearThreadPool pool = new LinearThreadPool(2, "closing");
        final AtomicInteger ran = new AtomicInteger();
        // a task without a runnable leaves its worker thread running
        pool.execute(new MessageTask(0, null));
        Runnable slow = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                ran.incrementAndGet();
            }
        };
        for (int i = 0; i < 10; i++) {
            pool.execute(new MessageTask(i, slow));
        }
        pool.execute(null);
        // closePool runs on a daemon thread and is joined with a timeout, so a close that never
        // returns fails the assertion instead of hanging the run.
        Thread closer = new Thread(pool::closePool);
        closer.setDaemon(true);
        closer.start();
        closer.join(20000);
        assertFalse("closePool never returned", closer.isAlive());
        // All ten queued tasks finished before closePool returned.
        assertEquals(10, ran.get());
        // A task given after closing is dropped: after 100 ms the count is still ten.
        pool.execute(new MessageTask(0, slow));
        Thread.sleep(100);
        assertEquals(10, ran.get());
    }

    @Test
    public void oneSingleObserverPerIdRunsBeforeItsMultipleObservers() {
        final List<String> seen = new ArrayList<>();
        final MainEventHandler events = MainEventDispatcher.instance;
        // Two single observers are registered on 500. Only the later one is called, so a second
        // register replaces the first.
        events.register(500, msg -> seen.add("first"));
        events.register(500, msg -> seen.add("single:" + msg.what));
        MainEventHandler.IEventListener a = msg -> seen.add("a");
        events.registerMulti(500, a);
        events.registerMulti(500, msg -> seen.add("b"));
        events.registerMulti(501, msg -> seen.add("other"));
        events.postEvent(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The single observer runs first, then the multi observers in registration order. The
        // observer on 501 is not called.
        assertEquals("[single:500, a, b]", seen.toString());

        seen.clear();
        events.unRegisterMulti(500, a);
        events.postEvent(500);
        events.postEvent(501);
        // cancelAll discards the two events still queued, so nobody receives them. Registrations
        // remain for the post that follows.
        events.cancelAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", seen.toString());
        events.postEvent(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[single:500, b]", seen.toString());

        // an observer may unregister itself and register another while it is called
        seen.clear();
        // On the first post this observer runs, removes itself and adds another, and then c runs.
        // On the second post c runs and then the added observer, so an observer added during an
        // event is not called for that same event.
        events.registerMulti(502, new MainEventHandler.IEventListener() {
            @Override
            public void onEvent(Message msg) {
                seen.add("once");
                events.unRegisterMulti(502, this);
                events.registerMulti(502, m -> seen.add("added"));
            }
        });
        events.registerMulti(502, msg -> seen.add("c"));
        events.postEvent(502);
        events.postEvent(502);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[once, c, c, added]", seen.toString());
    }

    @Test
    public void aReleasedListNoLongerLoadsOnItsShowEvent() {
        // A temporary cache name whose playlist search is registered before the list is built on
        // it.
        CacheName name = CacheName.newTempCache();
        SearchExecutor.instance.registerPlaylistItemSearch(name);
        final List<String> seen = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshListView<BaseModel> list = new RefreshListView<BaseModel>(name, null).buildLazyInitListener(p -> seen.add("load"))
                .buildInflate(activity, LayoutInflater.from(activity).inflate(R.layout.fragment_inner_listview, null));
        // The list's lazy-init listener answers the event from gMainEventId(1), so this first post
        // loads once.
        MainEventDispatcher.instance.postEvent(name.gMainEventId(1));
        shadowOf(Looper.getMainLooper()).idle();
        // After release the same event is posted again and adds nothing.
        list.release();
        MainEventDispatcher.instance.postEvent(name.gMainEventId(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[load]", seen.toString());
    }
}
