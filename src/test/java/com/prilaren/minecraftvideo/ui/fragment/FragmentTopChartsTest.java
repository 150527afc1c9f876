/*
 * Drives the Top charts tab by finding the visible list under id_content_topcharts, reading each
 * row's title through the unwrapped adapter, and imitating pull-up and pull-down gestures with
 * touch events sent to the list's parent. Conditions are polled through Screen.idleUntil. Where
 * ticks() is part of a condition, each poll also moves the main looper's clock on by 20 ms, so
 * animations and delayed posts can finish. Only b1 turns on real view animations, and the @After
 * hook turns them off again for the methods that follow.
 */
package com.prilaren.minecraftvideo.ui.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prilaren.minecraftvideo.MainActivity;
import com.prilaren.minecraftvideo.data.RegionModel;
import com.prilaren.minecraftvideo.youtube.search.CacheNameCollection;
import com.prilaren.minecraftvideo.youtube.search.SearchExecutor;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.param.PageRequestType;
import org.weltetec.youtube.R;
import org.weltetec.youtube.Screen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Top charts tab against the YouTube replacement, through the real Application, MainActivity,
 * fragment and flows. The methods run in name order in one process, as one session of the app:
 * the flows, their caches and the database carry over from one to the next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FragmentTopChartsTest {
    // catalog videos: vclash01 (minutes old), vclash02, vclash03 (newest three), vclash27 (25 days
    // old), vclash04 (US/GB only, 20 hours old), vclash08 (JP only, 80 hours old)
    static final String V01 = "Clash of Clans - Town Hall 9 Attack Strategy";
    /**
     * Rows are identified only by title, so these strings must match the replacement's catalog
     * titles exactly.
     */
    static final String V02 = "Clash of Clans - Best Town Hall 10 Base Layout";
    static final String V03 = "Clash of Clans - Builder Base Guide";
    static final String V27 = "Clash of Clans - Hero Equipment Guide";
    static final String V04 = "Clash of Clans - Clan War Attack Tips";
    static final String V08 = "Clash of Clans - Barbarian King Upgrade Order";

    @BeforeClass
    public static void servers() throws Exception {
        // Started once, before the first method builds an activity.
        Screen.startServers();
    }

    @Test
    public void a_weekSegmentListsThatWeek() throws Exception {
        // start returns once a list exists, not once it is filled, so the wait below is still
        // needed.
        MainActivity activity = start();
        // the start segment (This month, most viewed) fills after the asynchronous load
        Screen.idleUntil(() -> titles(activity).size() == 15);
        assertEquals(V02, titles(activity).get(0));
        // V27 is 25 days old: it is inside the month segment but drops out of the week segment
        // below.
        assertTrue(titles(activity).contains(V27));

        activity.findViewById(R.id.thisweek).performClick();
        // Seeing V01, the minutes-old video, shows that the week segment's load has arrived.
        Screen.idleUntil(() -> titles(activity).contains(V01));
        assertFalse(titles(activity).contains(V27));
        assertTrue(activity.findViewById(R.id.thisweek).isSelected());
        assertFalse(activity.findViewById(R.id.thismonth).isSelected());

        // rank on the first three rows: thumbnail, rank, duration, title, channel, views
        ListAdapter rows = adapter(activity);
        // Row 0 starts with its rank, "1"; only the first three rows show a rank.
        assertEquals("[1, 8:45, " + V02 + ", Clash Masters, 3,021,000 views]", Screen.texts(rows.getView(0, null, list(activity))).toString());
        assertEquals("3", Screen.texts(rows.getView(2, null, list(activity))).get(0));
        // From the fourth row (index 3) on, the top3 view is GONE.
        assertEquals(View.GONE, rows.getView(3, null, list(activity)).findViewById(R.id.top3).getVisibility());
        // Uses the laid-out child rather than a fresh getView, so the thumbnail checked is the one
        // on screen.
        NetworkImageView thumbnail = (NetworkImageView) list(activity).getChildAt(0).findViewById(R.id.thumbnail);
        // until the thumbnail has loaded, the view holds a drawable without a bitmap
        Screen.idleUntil(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap() != null);
    }

    @Test
    public void b1_pullDownReloadsFirstPage() throws Exception {
        // the spinner reports the refresh when its animation ends
        ShadowView.setUseRealViewAnimations(true);
        // Draw traversals run for real together with the animations, so the spinner's animation
        // can end and report.
        ShadowView.setUseRealDrawTraversals(true);
        MainActivity activity = start();
        // Selects This month explicitly, so the segment does not depend on what earlier methods
        // chose.
        activity.findViewById(R.id.thismonth).performClick();
        Screen.idleUntil(() -> titles(activity).size() == 15);
        // One pull-up adds the second page of 15: 15 becomes 30.
        pullUp(list(activity));
        Screen.idleUntil(() -> titles(activity).size() == 30);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list(activity).getParent();
        pullDown(list(activity));
        // The layout reports refreshing as soon as the finger is lifted, before any reload.
        assertTrue(swipe.isRefreshing());
        // ticks() moves the clock on during each poll so the spinner can finish; a count of 15
        // shows that only the first page came back.
        Screen.idleUntil(() -> ticks() && titles(activity).size() == 15 && !swipe.isRefreshing());
        assertEquals(V02, titles(activity).get(0));
    }

    @Test
    public void b2_pullUpLoadsNextPagesUntilTheLast() throws Exception {
        MainActivity activity = start();
        Screen.idleUntil(() -> titles(activity).size() == 15);
        // page 2 comes from the cache, page 3 from the replacement through the stored token
        pullUp(list(activity));
        Screen.idleUntil(() -> titles(activity).size() == 30);
        pullUp(list(activity));
        Screen.idleUntil(() -> titles(activity).size() == 32);
        // 32 distinct titles show that no page was added twice.
        assertEquals(32, new HashSet<>(titles(activity)).size());

        pullUp(list(activity));
        // A fourth pull-up finds no further page; the count stays at 32 and the toast appears.
        Screen.idleUntil(() -> "no more data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(32, titles(activity).size());
    }

    @Test
    public void c_listServedFromDatabaseWhenMemoryIsEmpty() throws Exception {
        // as after a restart: a new flow with an empty memory cache, and no network at all
        SearchExecutor.instance.unRegister(CacheNameCollection.Topcharts.getCache(1).name);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the rows must come from the
        // database.
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity activity = start();
        activity.findViewById(R.id.thisweek).performClick();
        Screen.idleUntil(() -> titles(activity).contains(V01));
        // Same week results as in a_: V02 first and no 25-day-old V27.
        assertEquals(V02, titles(activity).get(0));
        assertFalse(titles(activity).contains(V27));
    }

    @Test
    public void d_orderPopRetitlesAndReloads() throws Exception {
        MainActivity activity = start();
        TextView title = (TextView) activity.findViewById(R.id.title);
        // The order label before any choice.
        assertEquals("Most viewed", title.getText().toString());
        title.performClick();
        ListView orders = popupList();
        assertEquals("[Newest, Most viewed, Top rated]", Screen.texts(orders).toString());
        // Position 0 is Newest.
        orders.getChildAt(0).performClick();

        assertEquals("Newest", title.getText().toString());
        // Newest puts the three most recent videos first; size > 3 is checked before subList so it
        // cannot throw while the list is short.
        Screen.idleUntil(() -> titles(activity).size() > 3 && titles(activity).subList(0, 3).equals(Arrays.asList(V01, V02, V03)));
    }

    @Test
    public void e_regionPopListsRegionsAndReloads() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.thisweek).performClick();
        Screen.idleUntil(() -> titles(activity).contains(V04));
        List<RegionModel> stored = SearchExecutor.instance.<RegionModel, Void>searchLocal(CacheNameCollection.Region.name, new PageRequestParam<Void>(PageRequestType.All, null)).models;
        assertEquals("Worldwide (All)", stored.get(0).getRegionName());
        // Before the region popup is opened, the region cache holds only the worldwide entry.
        assertEquals(1, stored.size());

        activity.findViewById(R.id.chooseserver).performClick();
        ListView regions = popupList();
        // The regions fill the popup after it opens, hence the wait for five children.
        Screen.idleUntil(() -> regions.getChildCount() == 5);
        assertEquals("[United States, United Kingdom, Germany, France, Japan]", Screen.texts(regions).toString());
        // Position 4 is Japan: JP-only V08 must appear, and US/GB-only V04 must disappear.
        regions.getChildAt(4).performClick();

        Screen.idleUntil(() -> titles(activity).contains(V08));
        assertFalse(titles(activity).contains(V04));
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("SettingHandler", Context.MODE_PRIVATE).getString("TopChartsParamKey", "");
        // The chosen region's position 4 is stored as JSON under TopChartsParamKey in the
        // SettingHandler preferences.
        assertTrue(saved, saved.contains("\"regionIndex\":4"));
    }

    @After
    public void plainAnimations() {
        // Runs after every method, so only b1 runs with real animations and traversals.
        ShadowView.setUseRealViewAnimations(false);
        ShadowView.setUseRealDrawTraversals(false);
    }

    static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits only for a list to exist; callers wait for its rows themselves.
        Screen.idleUntil(() -> list(activity) != null);
        return activity;
    }

    static ListView popupList() {
        // Runs the click's posted work first, so the latest popup is the one just opened.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.server);
    }

    /** The ListView of the shown date segment. */
    static ListView list(MainActivity activity) {
        return find(activity.findViewById(R.id.id_content_topcharts));
    }

    static ListView find(View v) {
        // Skips views that are not VISIBLE along with their children, so a hidden segment's list
        // is never returned; the first visible ListView found depth-first wins.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static ListAdapter adapter(MainActivity activity) {
        // Unwraps the header/footer wrapper, so counts and positions cover data rows only.
        return ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
    }

    static List<String> titles(MainActivity activity) {
        List<String> out = new ArrayList<>();
        ListView lv = list(activity);
        // A missing list gives an empty result instead of throwing, so polls can run before the
        // list exists.
        for (int i = 0; lv != null && i < adapter(activity).getCount(); i++) {
            out.add(((TextView) adapter(activity).getView(i, null, lv).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    /** Scrolls to the last row, then drags up and lets go (RefreshLayout loads on release). */
    static void pullUp(ListView lv) throws Exception {
        lv.setSelection(lv.getAdapter().getCount() - 1);
        // The end counts as reached once the last visible position is within one row of the last;
        // ticks() lets layout and scrolling run.
        Screen.idleUntil(() -> ticks() && lv.getLastVisiblePosition() >= lv.getAdapter().getCount() - 2);
        // Drags on the parent, the refresh layout, from y 300 up to y 50.
        drag((View) lv.getParent(), 300, 50);
        // RefreshListView waits a second before it asks for the page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Scrolls to the first row, then drags down and lets go. */
    static void pullDown(ListView lv) throws Exception {
        lv.setSelection(0);
        Screen.idleUntil(() -> ticks() && lv.getFirstVisiblePosition() == 0);
        // Drags on the parent downward, from y 50 to y 300.
        drag((View) lv.getParent(), 50, 300);
    }

    /** Lets the main looper's clock run on by a frame. */
    static boolean ticks() {
        // Always returns true, so it can sit inside && conditions purely for moving the clock on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    static void drag(View v, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        // One gesture: down at fromY, then five moves 20 ms apart at equal fractions, then up at
        // 120 ms, all at x 100.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            // For 300 to 50 the moves land at 250, 200, 150, 100 and 50, since 300 + (-250) * 1 /
            // 5 = 250.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
