/*
 * Drives the cheat-code part under Robolectric, starting from its start activity. Each test
 * rebuilds the start activity and clears the log, then clicks through to the reader
 * (QueryActivity), the map, settings, the language picker or the feedback screen. It checks the
 * started intents, views, saved preferences and log lines. Small helpers find the start's child
 * views by index, the next started intent, a pager tab's fragment and that fragment's web view. Ad
 * requests and refreshes are seen only through log lines under the PopAdHandler and
 * FBNativeAdActivity tags. Private fields and methods are reached by reflection.
 */
package com.prilaren.gta5cheats.query;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.prilaren.cheatsforgta5.R;
import com.prilaren.fbnativead.FBNativeAdFragmentActivity;
import com.prilaren.gta5cheats.GtaStartActivity;
import com.prilaren.gta5cheats.common.FAQActivity;
import com.prilaren.gta5cheats.language.LanguagePickActivity;
import com.prilaren.gta5cheats.map.MapActivity;
import com.prilaren.gta5cheats.setting.SettingActivity;
import com.prilaren.gta5cheats.ui.CustomWebView;
import com.prilaren.gta5cheats.util.AppPreferences;
import com.prilaren.gta5cheats.util.DataInitializer;
import com.prilaren.gta5cheats.util.GamePlatformData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.weltetec.adproject.AdActivity;
import org.weltetec.youtube.Screen;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cheat-code part from its start: reader, map, settings, feedback; the rules they rest on.
 * Static state (DataInitializer, AppPreferences) lives on across the tests of this class, so the
 * tests read counts relative to what they find.
 */
@RunWith(RobolectricTestRunner.class)
public class CheatPartTest {
    /**
     * Rebuilt before each test by startPart, and once more inside the settings test; intents it
     * starts are read through next.
     */
    private GtaStartActivity start;

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before the first test of the class, so every test here shares what it starts.
        Screen.startServers();
    }

    @Before
    public void startPart() {
        start = Robolectric.buildActivity(GtaStartActivity.class).setup().get();
        // Clearing after setup means adAsked and the log counts see only what the test itself
        // triggers, not the start screen's own startup.
        ShadowLog.clear();
    }

    private ViewGroup startList() {
        // The first child of the content frame is the start's layout; the tests reach its entries
        // by child index.
        return (ViewGroup) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
    }

    private Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk the
        // started intents in order and give null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private ActivityController<QueryActivity> openGame(int game) throws Exception {
        // Entries are offset by one child, so game 0 clicks child 1; the click only records an
        // intent, which then builds the reader.
        startList().getChildAt(1 + game).performClick();
        ActivityController<QueryActivity> c = Robolectric.buildActivity(QueryActivity.class, next(start)).setup();
        // showAds waits, retrying every 100 ms, until the window is attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The first tab's view only exists once the pager has laid it out, so the controller is
        // handed back only after webView finds it.
        Screen.idleUntil(() -> webView(c.get(), 0) != null);
        return c;
    }

    private static QueryFragment fragment(QueryActivity activity, int tab) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        return (QueryFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    private static CustomWebView webView(QueryActivity activity, int tab) {
        View view = fragment(activity, tab).getView();
        // Null while the tab's view has not been created; callers poll on this with idleUntil.
        return view == null ? null : (CustomWebView) view.findViewById(R.id.webview_query);
    }

    private static boolean adAsked() {
        // An interstitial request is recognised only by a PopAdHandler log line containing
        // "interstitial", so the log must be cleared before the step being checked.
        return ShadowLog.getLogsForTag("PopAdHandler").stream().anyMatch(l -> l.msg.contains("interstitial"));
    }

    private static void touch(View view, int action, float y) {
        // Down time and event time are both now, x stays at 100 and only y varies; the last
        // argument is the meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0));
    }

    @Test
    public void readerShowsTitleTabsPagesCategoriesSearchAndTopBar() throws Exception {
        QueryActivity reader = openGame(0).get();
        ImageView title = (ImageView) reader.findViewById(R.id.img_title);
        // getCreatedFromResId reports which drawable resource the ImageView was given.
        assertEquals(R.drawable.gta_title_v, shadowOf(title.getDrawable()).getCreatedFromResId());

        ViewGroup tabs = (ViewGroup) ((ViewGroup) reader.findViewById(R.id.tabs)).getChildAt(0);
        // Game 0 has four platforms, matching the first entry of platforms in
        // platformEntriesParseAndNameAPageInEachLanguage.
        assertEquals(4, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) reader.findViewById(R.id.pager)).getCurrentItem());
        // The chosen tab shows its _selected icon while the others keep the plain one.
        assertEquals(R.drawable.platform_pc_selected, shadowOf(((ImageView) tabs.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.platform_ps, shadowOf(((ImageView) tabs.getChildAt(0)).getDrawable()).getCreatedFromResId());

        CustomWebView page = webView(reader, 0);
        // The page is loaded from a string, so the last loadDataWithBaseURL data is the built
        // HTML. It is checked for the search script, a section heading and a known code, and for
        // no leftover {%CHEAT_CODES%} placeholder.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("function searchTitle") && html.contains("<h2>Weapons</h2>"));
        assertTrue(html.contains("Triangle, R2, Left, L1, X, Right, Triangle, Down, Square, L1, L1, L1"));
        assertFalse(html.contains("{%CHEAT_CODES%}"));
        // Tab 2's view may not exist yet, so it is polled before its page is read.
        Screen.idleUntil(() -> webView(reader, 2) != null);
        assertTrue(shadowOf(webView(reader, 2)).getLastLoadDataWithBaseURL().data.contains("PAINKILLER"));

        View root = fragment(reader, 0).getView();
        root.findViewById(R.id.btn_category_down).performClick();
        ViewGroup panel = (ViewGroup) root.findViewById(R.id.panel_category);
        assertEquals("[HEALTH AND ARMOR, WEAPONS, WANTED LEVEL, VEHICLES]", Screen.texts(panel).toString());
        // Child 2 * 2 = 4 of the panel is the row that must jump the page to block '2', the third
        // of the four categories listed.
        panel.getChildAt(2 * 2).performClick();
        assertEquals("javascript:jumpToBlock('2')", shadowOf(page).getLastLoadedUrl());

        ((EditText) root.findViewById(R.id.et_search)).setText("it's");
        // Setting the text alone runs the search; the apostrophe must arrive escaped as \' so the
        // JavaScript string literal is not cut short.
        assertEquals("javascript:searchTitle('it\\'s')", shadowOf(page).getLastLoadedUrl());

        View topBar = reader.findViewById(R.id.title_bar);
        // Moving the finger up by 100 (y from 400 to 300) hides the title bar and the tabs; moving
        // back down to 400 shows the bar again.
        touch(page, MotionEvent.ACTION_DOWN, 400);
        touch(page, MotionEvent.ACTION_MOVE, 300);
        assertEquals(View.GONE, topBar.getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.tabs).getVisibility());
        touch(page, MotionEvent.ACTION_MOVE, 400);
        assertEquals(View.VISIBLE, topBar.getVisibility());
    }

    @Test
    public void readerAdIsReplacedAndRefreshesOnlyWhileShown() throws Exception {
        ActivityController<QueryActivity> c = openGame(0);
        QueryActivity reader = c.get();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.layout_fb_native_ad).getVisibility());
        assertEquals("Test Ad 1", ((TextView) reader.findViewById(R.id.tv_ad_title)).getText().toString());
        // Reads the activity's current NativeAd and its refresh runnable from private fields of
        // FBNativeAdFragmentActivity.
        Object shown = field(reader, FBNativeAdFragmentActivity.class, "nativeAd");
        Runnable refresh = (Runnable) field(reader, FBNativeAdFragmentActivity.class, "timerRunnable");

        // A refresh destroys the ad it replaces; its load ends while paused, so resuming sets one timer.
        refresh.run();
        assertTrue((Boolean) field(shown, NativeAd.class, "destroyed"));
        c.pause();
        // Idling while paused lets the ad load that refresh started finish during the pause.
        shadowOf(Looper.getMainLooper()).idle();
        c.resume();
        // Cleared after resume, so the count below covers only what runs in the next 60 s; exactly
        // one refresh request is expected there.
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, ShadowLog.getLogsForTag("FBNativeAdActivity").stream().filter(l -> l.msg.equals("runnable request ad!")).count());

        // A load that ends while paused leaves no timer behind once the reader is gone.
        refresh.run();
        c.pause();
        shadowOf(Looper.getMainLooper()).idle();
        // Stopped and destroyed after a load that ended while paused; the 60 s idle that follows
        // must log no refresh at all.
        c.stop().destroy();
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(ShadowLog.getLogsForTag("FBNativeAdActivity").stream().noneMatch(l -> l.msg.equals("runnable request ad!")));
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField looks only at the class given, not its supers, so callers pass the
        // declaring class while the owner may be a subclass instance.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void mapLinkOpensTheMapOfItsIndex() throws Exception {
        QueryActivity reader = openGame(0).get();
        // Tab 3 is the map platform: its page links maps through android.showMap and its search
        // bar is hidden.
        Screen.idleUntil(() -> webView(reader, 3) != null);
        View mapTab = fragment(reader, 3).getView();
        CustomWebView page = (CustomWebView) mapTab.findViewById(R.id.webview_query);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("android.showMap('4')"));
        assertEquals(View.GONE, mapTab.findViewById(R.id.search_bar).getVisibility());

        ((QueryFragment.JavaScriptInterface) shadowOf(page).getJavascriptInterface("android")).showMap("3");
        // Calling the page's bridge object directly takes the place of a tap on a map link in the
        // page.
        Screen.idleUntil(() -> true);
        Intent intent = next(reader);
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        // showMap("3") becomes mapIndex 2: the page counts maps from one and the intent from zero,
        // as showMap('4') for the last of four maps also shows.
        assertEquals(2, intent.getIntExtra("mapIndex", -1));
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        View web = ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
        // MapActivity opens its map as the fragment of the asset URL, here #2.
        assertEquals("file:///android_asset/map.html#2", shadowOf((WebView) web).getLastLoadedUrl());
        // The \A delimiter makes next() return the whole asset at once; the loop then requires an
        // element id for each of maps 0 to 3.
        try (Scanner s = new Scanner(map.getAssets().open("map.html")).useDelimiter("\\A")) {
            String mapPage = s.next();
            for (int i = 0; i < 4; i++) {
                assertTrue(mapPage.contains("id=\"map" + i + "\""));
            }
        }
    }

    @Test
    public void opensAndHomeKeyReturnsAskForAnAdByTheirCounts() throws Exception {
        // Counts are kept per day under todayDate and persist across the tests in this process, so
        // the parity is read from the stored count rather than taken from the loop variable.
        String today = DataInitializer.todayDate;
        for (int i = 0; i < 2; i++) {
            ShadowLog.clear();
            // Each open and full close adds one to the day's open count; an ad is expected only
            // when that count is even.
            openGame(1).pause().stop().destroy();
            int opens = AppPreferences.getInstance().getQueryActivityInNum(today);
            assertEquals("open " + opens, opens % 2 == 0, adAsked());
        }

        ActivityController<QueryActivity> reader = openGame(1);
        for (int i = 0; i < 2; i++) {
            ShadowLog.clear();
            int before = AppPreferences.getInstance().getQueryActivityInByHomeKeyNum(today);
            // The system-dialogs broadcast with reason homekey marks the next return as one by the
            // home key. The stop, restart and resume that follow must add exactly one to the
            // count.
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            Screen.idleUntil(() -> true);
            reader.pause().stop().restart().start().resume();
            // Runs 600 ms of posted work before the log is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            int returns = AppPreferences.getInstance().getQueryActivityInByHomeKeyNum(today);
            assertEquals(before + 1, returns);
            // Home-key returns ask for an ad on odd counts, the opposite parity from opens.
            assertEquals("return " + returns, returns % 2 == 1, adAsked());
        }
    }

    @Test
    public void settingsPickLanguageGamesShareRateAndFeedback() throws Exception {
        startList().getChildAt(5).performClick();
        // Settings is started for a result, so its intent comes from
        // getNextStartedActivityForResult, not from next.
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(start).getNextStartedActivityForResult().intent).setup();
        SettingActivity settings = c.get();
        TextView picked = (TextView) settings.findViewById(R.id.tv_language_selected);
        assertEquals("English", picked.getText().toString());

        // Pairs chosen by pick: pick 1 reads entries 0 and 1 (German) and pick 0 reads entries 2
        // and 3 (English), through 2 - 2 * pick and 3 - 2 * pick.
        String[] expected = {"Deutsch", "[Einstellungen, Sprache, Deutsch, Weitere Spiele, App bewerten, Teilen, Feedback]",
                "English", "[Settings, Language, English, More games, Rate this app, Share, Feedback]"};
        // The third pick keeps the language: the change before it is still reported at the end.
        for (int step = 0, pick = 1; step < 3; step++, pick = 0) {
            // Step 0 picks index 1 and steps 1 and 2 pick index 0: German, back to English, then
            // English again.
            settings.findViewById(R.id.btn_language).performClick();
            Intent pickIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
            LanguagePickActivity picker = Robolectric.buildActivity(LanguagePickActivity.class, pickIntent).setup().get();
            ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            // The row view, position and id are all given as pick.
            list.performItemClick(list.getChildAt(pick), pick, pick);
            assertTrue(picker.isFinishing());
            assertEquals(pick, AppPreferences.getInstance().getLanguageIndex());
            Intent result = shadowOf(picker).getResultIntent();
            // The first two picks change the language and report hasChanged; the third keeps
            // English and reports false.
            assertEquals(step < 2, result.getBooleanExtra("hasChanged", false));
            // receiveResult hands the picker's result to settings as onActivityResult; the labels
            // are then checked over the whole decor view.
            shadowOf(settings).receiveResult(pickIntent, Activity.RESULT_OK, result);
            assertEquals(expected[2 - 2 * pick], picked.getText().toString());
            assertEquals(expected[3 - 2 * pick], Screen.texts(settings.getWindow().getDecorView()).toString());
        }

        settings.findViewById(R.id.btn_games).performClick();
        Intent games = next(settings);
        assertEquals(AdActivity.class.getName(), games.getComponent().getClassName());
        // The more-games intent must carry FLAG_ACTIVITY_NEW_TASK, tested by masking the flags.
        assertTrue((games.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        settings.findViewById(R.id.btn_share).performClick();
        // The started intent is a chooser, so the share text sits in the intent it wraps under
        // EXTRA_INTENT.
        Intent share = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Videos https://play.google.com/store/apps/details?id=org.weltetec.youtube",
                share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.btn_rate).performClick();
        Application app = RuntimeEnvironment.getApplication();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // Rating shows a popup window found through the application's shadow. Its third child
        // holds the buttons, and the second button must set the five-stars flag and open the
        // store.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) popup).getChildAt(2);
        ((Button) buttons.getChildAt(1)).performClick();
        assertTrue(AppPreferences.getInstance().getHasGivedFiveStars());
        // The store intent is read from the application's shadow, not from the settings
        // activity's.
        assertEquals("market://details?id=org.weltetec.youtube", shadowOf(app).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.btn_feedback).performClick();
        assertEquals(FAQActivity.class.getName(), next(settings).getComponent().getClassName());

        settings.findViewById(R.id.btn_back).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("hasChanged", false));

        // Started again with Deutsch saved, the start's labels are German from the first screen on.
        AppPreferences.getInstance().saveLanguageIndex(1);
        // startPart rebuilds the start activity, so it reads the index saved just above.
        startPart();
        assertEquals("Einstellungen", ((TextView) startList().getChildAt(6)).getText().toString());
        // Back to English for the tests that follow, since preferences outlast this test.
        AppPreferences.getInstance().saveLanguageIndex(0);
    }

    @Test
    public void feedbackNeedsTextThenPostsAndThanks() throws Exception {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        View send = faq.findViewById(R.id.btn_send);
        // The number of forms received so far; the new post is then found at this index.
        int before = Screen.feedback.received().size();
        // The send view acts on a single up event; with both fields empty it only shows the tips
        // toast and stays open.
        touch(send, MotionEvent.ACTION_UP, 0);
        assertEquals(faq.getString(R.string.feedback_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(faq.isFinishing());

        ((EditText) faq.findViewById(R.id.feedback_content)).setText("Add the GTA V phone cheats");
        ((EditText) faq.findViewById(R.id.feedback_email)).setText("me@example.com");
        touch(send, MotionEvent.ACTION_UP, 0);
        assertEquals(faq.getString(R.string.thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(faq.isFinishing());
        // The form may reach the server after the activity finishes, so the test polls until one
        // more form has arrived.
        Screen.idleUntil(() -> Screen.feedback.received().size() > before);
        Map<String, String> form = Screen.feedback.received().get(before);
        assertEquals("Add the GTA V phone cheats", form.get("content"));
        assertEquals("me@example.com", form.get("account"));
        assertEquals("POST", form.get("_method"));
        assertEquals("https://feedback.example/feedbackserver/feedback.jsp", form.get("_url"));
    }

    @Test
    public void firstUseTakesTheDeviceLanguageOnceUnknownOnesEnglish() throws Exception {
        // init makes this choice once per process; the cases rerun that step of it.
        Method choose = DataInitializer.class.getDeclaredMethod("initLanguageSetting");
        // initLanguageSetting is private and static, so it is opened by reflection and invoked
        // with a null receiver.
        choose.setAccessible(true);
        Locale device = Locale.getDefault();
        // Each case is device locale, first-use flag and expected index. German on first use gives
        // 1. en_US when not first use keeps the 1 left by the case before. fr_CA and es_ES, not
        // offered, give English, 0.
        Object[][] cases = {{"de_DE", true, 1}, {"en_US", false, 1}, {"fr_CA", true, 0}, {"es_ES", true, 0}};
        try {
            for (Object[] c : cases) {
                String[] tag = ((String) c[0]).split("_");
                // The method reads the process default locale; the finally block restores the
                // device's locale and the English index.
                Locale.setDefault(new Locale(tag[0], tag[1]));
                AppPreferences.getInstance().saveIsFirstTimeUse((Boolean) c[1]);
                choose.invoke(null);
                assertEquals(c[0].toString(), c[2], AppPreferences.getInstance().getLanguageIndex());
                // After every case the first-use flag is off, whether or not a choice was made.
                assertFalse(AppPreferences.getInstance().getIsFirstTimeUse());
            }
        } finally {
            Locale.setDefault(device);
            AppPreferences.getInstance().saveLanguageIndex(0);
        }
    }

    @Test
    public void platformEntriesParseAndNameAPageInEachLanguage() throws Exception {
        // Platform counts per game, in the order of gamePlatformDatas.
        int[] platforms = {4, 3, 2, 2};
        for (int game = 0; game < 4; game++) {
            GamePlatformData data = DataInitializer.gamePlatformDatas.get(game);
            assertEquals(platforms[game], data.platforms.length);
            for (int i = 0; i < data.platforms.length; i++) {
                // Each platform needs a resolved icon (non-zero) and a selected icon different
                // from it.
                assertNotEquals(0, data.iconsNotSelectedResId[i]);
                assertNotEquals(data.iconsNotSelectedResId[i], data.iconsSelectedResId[i]);
                // Map pages are skipped. Every other page must exist under each language's prefix
                // with at least two <h2> headings: two headings split into three parts, hence more
                // than 2.
                if (!data.htmlFileNames[i].contains("show_map")) {
                    for (int lang = 0; lang < DataInitializer.languageInfos.size(); lang++) {
                        String file = DataInitializer.languageInfos.get(lang).getPrefix() + "/" + data.htmlFileNames[i] + ".html";
                        try (Scanner s = new Scanner(start.getAssets().open(file)).useDelimiter("\\A")) {
                            assertTrue(file, s.next().split("<h2>").length > 2);
                        }
                    }
                }
            }
        }
        GamePlatformData first = DataInitializer.gamePlatformDatas.get(0);
        assertEquals("PlayStation", first.platforms[0]);
        assertEquals(R.drawable.platform_ps, first.iconsNotSelectedResId[0]);
        assertEquals(R.drawable.platform_ps_selected, first.iconsSelectedResId[0]);
        assertEquals("gta5_ps", first.htmlFileNames[0]);
        // An entry is split on '#' into name, plain icon, selected icon and page file, as the
        // first game's checks show; an unknown icon name resolves to 0 instead of failing.
        GamePlatformData odd = GamePlatformData.getInstance(new String[]{"Wii#no_such_icon#platform_pc#w"}, start);
        assertEquals(0, odd.iconsNotSelectedResId[0]);
    }
}
