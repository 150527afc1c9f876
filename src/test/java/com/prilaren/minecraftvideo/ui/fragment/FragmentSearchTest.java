package com.prilaren.minecraftvideo.ui.fragment;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilaren.minecraftvideo.MainActivity;
import com.prilaren.minecraftvideo.data.option.OptionAdapter;
import com.prilaren.minecraftvideo.youtube.search.param.ExtraSettingManager;
import com.prilaren.minecraftvideo.youtube.search.param.SearchParam;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.weltetec.youtube.R;
import org.weltetec.youtube.Screen;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Search tab through MainActivity against the YouTube replacement: a query sent with the
 * keyboard's search action, the three segments, an empty or unchanged query, and the Options
 * popup. The client's request log shows what each search sent. A phone tall enough for the whole
 * options list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class FragmentSearchTest {
    /**
     * At CONFIG level this client logs each request, and its method and URL appear on one line of
     * the message.
     */
    private static final Logger httpLog = Logger.getLogger("com.google.api.client.http.HttpTransport");
    /** The search requests the tab sent (Top charts' are left out). */
    private static final List<String> searches = new ArrayList<>();

    @BeforeClass
    public static void servers() throws Exception {
        Screen.startServers();
        // Without CONFIG the request records are never published to the handler.
        httpLog.setLevel(Level.CONFIG);
        httpLog.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                String m = r.getMessage();
                int at = m.indexOf("GET http");
                // Only the tab's own searches are kept. Requests without q=redstone, such as Top
                // charts', never enter the list.
                if (at >= 0 && m.contains("/youtube/v3/search?") && m.contains("q=redstone")) {
                    // publish runs on the thread that sends the request, not the test thread, so
                    // the list is locked. searchCount reads it under the same lock.
                    synchronized (searches) {
                        // Keeps from "GET http" to the end of that line. If no newline follows, it
                        // keeps to the end of the message.
                        searches.add(m.substring(at, m.indexOf('\n', at) < 0 ? m.length() : m.indexOf('\n', at)));
                    }
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private MainActivity activity;

    @Test
    public void searchTabListsTheThreeKindsAndRerunsOnChangedOptions() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.idleUntil(() -> activity.mTabHost.getCurrentTabView() != null);
        activity.mTabHost.getTabWidget().getChildTabViewAt(2).performClick();
        Screen.idleUntil(() -> activity.findViewById(R.id.search) != null);
        // The same param object is read after each step, so it reflects what the tab saved.
        SearchParam param = ExtraSettingManager.instance.getSearchParam();

        // Sent the way the keyboard's search key sends it. The Videos segment is shown first and
        // gets 4 results.
        send("redstone");
        Screen.idleUntil(() -> shown().size() == 4);
        assertEquals("[52:00, Minecraft Redstone Computer Explained, Redstone Lab, 1,900,000 views]", shown().get(0));
        // A search shows the loading dialog and logs Click_Search at once, before its answer.
        int loads = ShadowDialog.getShownDialogs().size();
        // Baselines. The two sends below must add neither a dialog nor a log line.
        int logged = ShadowLog.getLogsForTag("GaManager").size();

        // An empty query and the same query again change nothing.
        send("");
        // Same text as the search already shown.
        send("redstone");
        assertEquals(loads, ShadowDialog.getShownDialogs().size());
        assertEquals(logged, ShadowLog.getLogsForTag("GaManager").size());
        assertEquals("redstone", param.getQ());
        assertEquals(4, shown().size());

        // Each segment runs its own search for the saved query.
        activity.findViewById(R.id.channels).performClick();
        Screen.idleUntil(() -> shown().size() == 1);
        assertEquals("[Redstone Lab, 4 videos, 2,345,000 views]", shown().get(0));
        activity.findViewById(R.id.playlists).performClick();
        Screen.idleUntil(() -> shown().size() == 2);
        assertEquals("[[Minecraft Redstone Tutorials, 4 videos], [Best of Minecraft, 7 videos]]", shown().toString());

        // Nothing saved yet, so nothing ticked; one choice per group, the last click winning.
        ListView options = openOptions();
        // The options list has 13 rows. Its ticks use the end-side drawable.
        assertEquals("[]", ticked(options).toString());
        for (int position : new int[]{3, 7, 9, 11}) {
            // Four taps but only three ticks: two taps fall in one group, and the later one
            // replaces the earlier.
            options.performItemClick(options.getChildAt(position), position, 0);
        }
        assertEquals("[View count, This year, Short (under 4 minutes)]", ticked(options).toString());
        // Rows drawn again keep their ticks; a tap in a group with rows never drawn is kept for them.
        ((OptionAdapter) options.getAdapter()).notifyDataSetChanged();
        // The rows are redrawn on the main looper before the ticks are read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[View count, This year, Short (under 4 minutes)]", ticked(options).toString());
        // A fresh adapter whose rows were never drawn. Its row 12 must still be ticked when it is
        // first built.
        OptionAdapter undrawn = new OptionAdapter();
        undrawn.onItemClick(options, null, 12, 0);
        assertNotNull(((TextView) undrawn.getView(12, null, options)).getCompoundDrawables()[2]);
        // Taken before done, so the next wait counts exactly one new search.
        final int rerun = searchCount();
        popup().getContentView().findViewById(R.id.done).performClick();
        // Done stores the ticked choices as indexes into each group.
        assertEquals(2, param.getSortIndex());
        assertEquals(3, param.getDateIndex());
        assertEquals(0, param.getDurationIndex());
        // Rerun for the playlists: filtered by date and order, no duration for a playlist search.
        Screen.idleUntil(() -> searchCount() == rerun + 1);
        // Playlists was the shown segment, so its search is the one that runs again.
        String playlists = searches.get(rerun);
        assertTrue(playlists, playlists.contains("type=playlist") && playlists.contains("order=viewCount")
                && playlists.contains("publishedAfter="));
        assertFalse(playlists, playlists.contains("videoDuration"));

        // The videos are searched again with the duration: only the short one is left.
        activity.findViewById(R.id.videos).performClick();
        Screen.idleUntil(() -> shown().size() == 1);
        assertEquals("[2:50, Redstone Basics for Beginners, Redstone Lab, 75,000 views]", shown().get(0));
        // The videos search is the most recent in the list.
        assertTrue(searches.get(searches.size() - 1).contains("type=video&videoDuration=short"));

        // The saved choices are ticked again; done without a change does not search.
        options = openOptions();
        // The popup is rebuilt from the saved indexes, not from the previous popup's rows.
        assertEquals("[View count, This year, Short (under 4 minutes)]", ticked(options).toString());
        loads = ShadowDialog.getShownDialogs().size();
        popup().getContentView().findViewById(R.id.done).performClick();
        // No new loading dialog means no search ran.
        assertEquals(loads, ShadowDialog.getShownDialogs().size());
    }

    private void send(String query) {
        EditText search = (EditText) activity.findViewById(R.id.search);
        search.setText(query);
        // Fires the same action the keyboard's search key sends, with no key event.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static int searchCount() {
        synchronized (searches) {
            return searches.size();
        }
    }

    /** The rows of the segment's list on screen (the search lists sit in id_content_search). */
    private List<String> shown() {
        List<String> out = new ArrayList<>();
        ListView lv = shownList(activity.findViewById(R.id.id_content_search));
        // A null list, with no segment on screen, gives an empty result rather than a failure.
        for (int i = 0; lv != null && i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            out.add(Screen.texts(lv.getAdapter().getView(i, null, lv)).toString());
        }
        return out;
    }

    private static ListView shownList(View view) {
        // Hidden segment lists are skipped. The first shown ListView, found depth first, is the
        // current segment's.
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView lv = shownList(group.getChildAt(i));
                if (lv != null) {
                    return lv;
                }
            }
        }
        return null;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private ListView openOptions() throws Exception {
        // Robolectric keeps the last popup shown. Remembering it makes the wait hold out for a new
        // one.
        final PopupWindow last = popup();
        activity.findViewById(R.id.options).performClick();
        Screen.idleUntil(() -> popup() != last && popup().isShowing()
                && ((ListView) popup().getContentView().findViewById(R.id.server)).getChildCount() == 13);
        return (ListView) popup().getContentView().findViewById(R.id.server);
    }

    /** The rows showing the check mark. */
    private static List<String> ticked(ListView options) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView row = (TextView) options.getChildAt(i);
            // Index 2 is the right-side drawable, where the check mark goes.
            if (row.getCompoundDrawables()[2] != null) {
                out.add(row.getText().toString());
            }
        }
        return out;
    }
}
