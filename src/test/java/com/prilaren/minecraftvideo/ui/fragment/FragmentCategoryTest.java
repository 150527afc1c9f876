package com.prilaren.minecraftvideo.ui.fragment;

import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prilaren.minecraftvideo.MainActivity;
import com.prilaren.minecraftvideo.config.CategoryConfig;
import com.prilaren.minecraftvideo.youtube.search.CacheNameCollection;
import com.prilaren.minecraftvideo.youtube.search.SearchExecutor;
import com.prilaren.minecraftvideo.youtube.search.param.ExtraSettingManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.param.PageRequestType;
import org.weltetec.youtube.R;
import org.weltetec.youtube.Screen;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Category tab through MainActivity against the YouTube replacement: it reopens on the saved
 * tab, loads a tab when it becomes visible and when the page switches, pages a one-playlist video
 * tab and a playlist tab of more than 30 ids by pull-up, refreshes from the first ids, comes back
 * after a rebuild and logs the category event on a row click.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentCategoryTest {
    @BeforeClass
    public static void servers() throws Exception {
        Screen.startServers();
    }

    private MainActivity activity;

    @Test
    public void categoryTabListsEachConfiguredCategory() throws Exception {
        // The saved tab, as a previous run left it: page 2, the UUclashmasters videos (32 items).
        settings().edit().putString("CategoryParamKey", "{\"titleIndex\":2}").commit();
        // The playlist tab with 31 more ids, 36 in all: a 30-id block fills two pages, then the last six.
        CategoryConfig.TitleData playlists = CategoryConfig.getTitleData()[1];
        // Appends to whatever ids the tab already has. The bare PLretro comes first, then 30 more.
        StringBuilder ids = new StringBuilder(playlists.getIds()).append(",PLretro");
        for (int i = 1; i <= 30; i++) {
            // With %02d the ids run PLretro01 to PLretro30 and never clash with the bare PLretro.
            ids.append(String.format(",PLretro%02d", i));
        }
        // Set before the activity is built, so the tab's first load already sees all 36 ids.
        playlists.setIds(ids.toString());
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // Shown before its view exists, as a pager does with its first page: nothing to load yet.
        new FragmentCategory().setUserVisibleHint(true);
        // The controller is kept for the recreate near the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Screen.idleUntil(() -> activity.mTabHost.getCurrentTabView() != null);
        // The second tab is Category. The pager reopens on the saved page 2, not page 0.
        activity.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
        // A page shows 15 rows at first.
        Screen.idleUntil(() -> count(2) == 15);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        // The strip's first child holds one title view per page, in page order, so child i selects
        // page i.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("[Channels, Playlists, Clash of Clans, Minecraft]", Screen.texts(strip).toString());
        // Uploads playlist, newest first.
        assertEquals("[3:12, Clash of Clans - Town Hall 9 Attack Strategy, Clash Masters, 719,000 views]", rows(2).get(0));

        // Pull-up: the rest of the first 30 from the cache, then the second net page.
        Screen.pullUp(list(2));
        // First pull: rows 16 to 30 come from the cache without a request. Second pull: the last 2
        // of 32 come from the net.
        Screen.idleUntil(() -> count(2) == 30);
        Screen.pullUp(list(2));
        Screen.idleUntil(() -> count(2) == 32);
        assertEquals("[31:10, Clash of Clans - Clan Recruitment Tips, Clash Masters, 341,000 views]", rows(2).get(31));

        // The event name carries the page index, 2 here.
        list(2).getChildAt(0).performClick();
        assertTrue(gaEvents().contains("Click_Category_2"));

        // Changing the page is what starts the page's load, so each page is checked right after
        // its click.
        strip.getChildAt(0).performClick();
        Screen.idleUntil(() -> count(0) == 5);
        assertEquals("[[Block Builders, 5 videos, 2,070,000 views], [Clash Masters, 32 videos, 36,256,000 views], "
                + "[GTA Cheat Codes, 6 videos, 10,400,000 views], [Redstone Lab, 4 videos, 2,345,000 views], "
                + "[ClanWar TV, 5 videos, 2,716,000 views]]", rows(0).toString());
        strip.getChildAt(1).performClick();
        Screen.idleUntil(() -> count(1) == 15);
        String first = "[[Best of Minecraft, 7 videos], [Clash of Clans Attack Strategies, 13 videos], [GTA 5 Cheat Codes, 5 videos], "
                + "[Minecraft Redstone Tutorials, 4 videos], [Game Tutorials for Beginners, 4 videos]]";
        assertEquals(first, rows(1).subList(0, 5).toString());
        Screen.pullUp(list(1));
        Screen.idleUntil(() -> count(1) == 30);
        Screen.pullUp(list(1));
        // 15 rows, then 30, then the last 6 of the 36 ids.
        Screen.idleUntil(() -> count(1) == 36);
        assertEquals("[Retro Session 30, 1 videos]", rows(1).get(35));
        // Switching to page 1 saves its index over the restored 2.
        assertTrue(settings().getString("CategoryParamKey", "").contains("\"titleIndex\":1"));

        // A refresh (what a pull-down sends) starts again at the first 30 ids.
        SearchExecutor.instance.searchNet(CacheNameCollection.Categorys.getCache(1).name,
                new PageRequestParam<>(PageRequestType.FirstPage, ExtraSettingManager.instance.getCategoryParam()));
        // The wait is on any change from 36. The check below then shows the list was replaced from
        // the first 30 ids, not appended.
        Screen.idleUntil(() -> count(1) != 36);
        assertEquals(first, rows(1).subList(0, 5).toString());

        // Rebuilt, as after a rotation: the tab's lists come back.
        controller.recreate();
        // recreate builds a new activity, so the old reference would point at the destroyed one.
        activity = controller.get();
        Screen.idleUntil(() -> activity.mTabHost.getCurrentTabView() != null);
        activity.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
        // The rebuilt tab loads again from its first page of 15.
        Screen.idleUntil(() -> count(1) == 15);
        assertEquals(first, rows(1).subList(0, 5).toString());
    }

    private static android.content.SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SettingHandler", Context.MODE_PRIVATE);
    }

    private ListView list(int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        View view = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).getView();
        return (ListView) view.findViewById(R.id.inner_listview);
    }

    private int count(int page) {
        ListView lv = list(page);
        // The load-more footer is not a data row and is left out of the count.
        return lv.getCount() - lv.getFooterViewsCount();
    }

    /** The texts of every data row of the page's list (the footers left out). */
    private List<String> rows(int page) {
        ListView lv = list(page);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(page); i++) {
            // A fresh view per position, not the on-screen child, so rows scrolled off screen are
            // read too.
            out.add(Screen.texts(lv.getAdapter().getView(i, null, lv)).toString());
        }
        return out;
    }

    private static List<String> gaEvents() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GaManager")) {
            // GaManager logs "event: " plus the name. Only the name is kept.
            out.add(item.msg.replace("event: ", ""));
        }
        return out;
    }
}
