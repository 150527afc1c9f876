/*
 * Opens the channel, playlist and player screens from the intents that clicking model rows starts,
 * then waits on the running servers and checks titles, paging, section loading, cancellation,
 * failure handling, ad rows and both player modes. The list helpers read rows through the wrapped
 * adapter of a HeaderViewListAdapter, so headers and footers are not counted. sectionSearchRunning
 * scans every thread's stack for the section search, because nothing else exposes when it ends.
 * The servers are started once per class; the failure test stops the YouTube server and restarts
 * it in finally so later tests still reach it.
 */
package com.prilaren.minecraftvideo;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.prilaren.fbnativead.FBNativeAdViewGenerator;
import com.prilaren.minecraftvideo.data.ChannelModel;
import com.prilaren.minecraftvideo.data.PlaylistModel;
import com.prilaren.minecraftvideo.data.VideoModel;
import com.prilaren.minecraftvideo.ui.subfragment.SectionListViewFragment;
import com.prilaren.minecraftvideo.youtube.play.DeveloperKey;
import com.prilaren.minecraftvideo.youtube.play.PlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.youtube.R;
import org.weltetec.youtube.Screen;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel, playlist and player screens, each opened by the click listener of its row model,
 * against the YouTube replacement; the section fragment and the ad rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Thumbnail address on the loopback interface, shared by every model these tests build.
     */
    private static final String Thumb = "http://127.0.0.1:18777/thumb/x.png";

    @BeforeClass
    public static void servers() throws Exception {
        Screen.startServers();
    }

    /** Draws a model's row with its own click listener, clicks it and returns the intent started. */
    private static Intent click(BaseModel model) {
        Application app = RuntimeEnvironment.getApplication();
        // The model inflates its own row into a throwaway FrameLayout parent; clicking the row
        // starts the target activity, which Robolectric records instead of launching.
        model.getView(0, null, new FrameLayout(app)).performClick();
        // Returns null if the click started nothing, and callers then fail when they call
        // getComponent.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Titles of the rows a list shows (headers and footers skipped). */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // These lists carry header or footer views, so getAdapter returns a HeaderViewListAdapter;
        // unwrapping it leaves only the data rows, and each row is inflated fresh to read its
        // title view.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    private static int rows(ListView list) {
        // The same unwrapping as titles, counting data rows without inflating them.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static ViewGroup sections(ChannelActivity activity) {
        return (ViewGroup) activity.findViewById(R.id.section_container);
    }

    private static ListView innerList(ChannelActivity activity, int index) {
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.id_content_section);
        // Each child of the content container holds one tab page with its own inner list; callers
        // pass the position of the page they opened.
        return (ListView) content.getChildAt(index).findViewById(R.id.inner_listview);
    }

    private static boolean sectionSearchRunning() {
        // Each live thread's stack is checked; the result is true while any thread is inside
        // searchNetPartByPart.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getMethodName().equals("searchNetPartByPart")) return true;
            }
        }
        return false;
    }

    private static Intent openChannel() {
        ChannelModel channel = new ChannelModel("UCclashmasters", Thumb, "Clash Masters",
                BigInteger.valueOf(32), BigInteger.valueOf(1000));
        Intent intent = click(channel);
        assertEquals(ChannelActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void channelScreenShowsHeaderSectionsVideosAndPlaylists() throws Exception {
        final ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, openChannel()).setup().get();
        assertEquals("Clash Masters", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertTrue(Screen.texts(activity.findViewById(R.id.channel_detail)).contains("32 videos"));

        // Home: Popular Uploads, then one section per channel section with a playlist
        Screen.idleUntil(() -> sections(activity).getChildCount() == 3 && !sectionSearchRunning());
        // With three children, index 0 is Popular Uploads and indexes 1 and 2 are the two playlist
        // sections.
        ListView popular = (ListView) sections(activity).getChildAt(0);
        assertEquals("Popular Uploads", Screen.texts(popular).get(0));
        assertEquals("[Clash of Clans - Best Town Hall 10 Base Layout, Clash of Clans - Hog Rider Attack Explained, "
                + "Clash of Clans - Hero Equipment Guide]", titles(popular).toString());
        // A one-playlist section is titled by its playlist, the others by their own title.
        assertEquals("Clash of Clans Attack Strategies", Screen.texts(sections(activity).getChildAt(1)).get(0));
        assertEquals("Guides", Screen.texts(sections(activity).getChildAt(2)).get(0));
        assertEquals("Clash of Clans - Town Hall 9 Attack Strategy", titles((ListView) sections(activity).getChildAt(1)).get(0));
        assertEquals("Clash of Clans - Best Town Hall 10 Base Layout", titles((ListView) sections(activity).getChildAt(2)).get(0));

        // Videos: newest first
        activity.findViewById(R.id.videos).performClick();
        // Clicking the tab starts a load, so the test waits until the page has rows before reading
        // titles.
        Screen.idleUntil(() -> rows(innerList(activity, 1)) > 0);
        assertEquals("[Clash of Clans - Town Hall 9 Attack Strategy, Clash of Clans - Best Town Hall 10 Base Layout, "
                + "Clash of Clans - Builder Base Guide]", titles(innerList(activity, 1)).subList(0, 3).toString());

        // Playlists: the channel's playlists
        activity.findViewById(R.id.playlists).performClick();
        Screen.idleUntil(() -> rows(innerList(activity, 2)) > 0);
        // The whole list is compared, so an extra or reordered playlist fails the test.
        assertEquals("[Clash of Clans Attack Strategies, Clash of Clans Base Layouts]", titles(innerList(activity, 2)).toString());
    }

    /** Pulls up until the list has the given rows, then once more: past the last page nothing is added. */
    private static void pullUpToTheEnd(ListView list, int... shown) throws Exception {
        // Pulls one more time than there are expected sizes, for example twice for {29}; only the
        // last size is asserted, and the extra pull shows that nothing is added past the end.
        for (int i = 0; i <= shown.length; i++) {
            Screen.pullUp(list);
        }
        List<String> titles = titles(list);
        assertEquals(shown[shown.length - 1], titles.size());
        // The set matches the list size only if no page was appended twice.
        assertEquals(titles.size(), new HashSet<>(titles).size());
    }

    @Test
    public void channelListsPullUpThroughTheNextPagesAndStopAtTheLast() throws Exception {
        // 29 of the 32 videos in the region: one page, so the next pull-up asks for nothing
        final ChannelActivity videos = Robolectric.buildActivity(ChannelActivity.class, openChannel()).setup().get();
        videos.findViewById(R.id.videos).performClick();
        Screen.idleUntil(() -> rows(innerList(videos, 1)) == 15);
        // Two pulls: the first brings the total from 15 to 29, and the second finds nothing more.
        pullUpToTheEnd(innerList(videos, 1), 29);

        // 31 playlists: 15 shown, the rest of the first 30, the last one through the token
        ChannelModel retro = new ChannelModel("UCretroplays", Thumb, "Retro Plays", BigInteger.valueOf(3), BigInteger.ONE);
        final ChannelActivity playlists = Robolectric.buildActivity(ChannelActivity.class, click(retro)).setup().get();
        playlists.findViewById(R.id.playlists).performClick();
        Screen.idleUntil(() -> rows(innerList(playlists, 1)) == 15);
        // Three pulls: 15 to 30, then 31 through the next-page token, then one that adds nothing.
        pullUpToTheEnd(innerList(playlists, 1), 30, 31);
    }

    @Test
    public void sectionShowsThreeMoreEachLoadThenNoMoreData() throws Exception {
        final ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, openChannel()).setup().get();
        // Both conditions are needed: three children can exist while the search is still filling
        // them.
        Screen.idleUntil(() -> sections(activity).getChildCount() == 3 && !sectionSearchRunning());
        // the first playlist section holds the 13 videos of "Clash of Clans Attack Strategies"
        ListView section = (ListView) sections(activity).getChildAt(1);
        ListAdapter adapter = section.getAdapter();
        // This adapter is not unwrapped, so its last position is the footer view that loads more
        // rows.
        View foot = adapter.getView(adapter.getCount() - 1, null, section);
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            shown.add(titles(section).size());
            foot.performClick();
        }
        // Sizes are taken before each click: 3, 6, 9 and 12, then 13 after the fourth click adds
        // the last one; the fifth click has nothing to add.
        assertEquals("[3, 6, 9, 12, 13]", shown.toString());
        assertEquals(13, titles(section).size());
        // Only the fifth click, which finds no rows left, shows this toast.
        assertEquals("No more data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backCancelsTheSectionSearch() throws Exception {
        // Only create runs, so the back click comes before start, which launches the search.
        ActivityController<ChannelActivity> controller = Robolectric.buildActivity(ChannelActivity.class, openChannel()).create();
        final ChannelActivity activity = controller.get();
        activity.findViewById(R.id.back).performClick();
        // Finishing does not stop the controller, so start still runs and the search begins.
        assertTrue(activity.isFinishing());
        controller.start();
        // Popular Uploads goes out before the sections; no section follows it
        Screen.idleUntil(() -> sections(activity).getChildCount() >= 1 && !sectionSearchRunning());
        // Runs any main-looper work the search posted, so a late section would appear before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sections(activity).getChildCount());
    }

    @Test
    public void aFailedSectionSearchClosesTheProgressDialog() throws Exception {
        // With the YouTube server down the section search fails; the finally block restarts it
        // even if an assertion throws.
        Screen.youtube.stop();
        try {
            Robolectric.buildActivity(ChannelActivity.class, openChannel()).setup();
            Screen.idleUntil(() -> !sectionSearchRunning());
            shadowOf(Looper.getMainLooper()).idle();
            // The latest dialog is the one the screen showed while searching; after the failure it
            // must no longer be showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Screen.youtube.start(Screen.YouTubePort);
        }
    }

    @Test
    public void sectionListsMoveToARebuiltViewAndAdRowsHoldOneAd() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView lv = new ListView(host);
        // The fragment receives its ListView in the constructor, not from its own layout.
        SectionListViewFragment fragment = new SectionListViewFragment(new ArrayList<>(Collections.singletonList(lv)));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // Detaching and reattaching rebuilds the fragment's view; the assertion shows the same
        // ListView is moved into the new container.
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals(fragment.getView().findViewById(R.id.section_container), lv.getParent());

        // Test ads load on the main looper; a row bound again, as when recycled, shows just the new one.
        FBNativeAdViewGenerator.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
        VideoModel video = new VideoModel("vclash05", Thumb, "3:12", "A video", "Clash Masters", BigInteger.TEN);
        PlaylistModel playlist = new PlaylistModel("UUclashmasters", Thumb, "Uploads from Clash Masters", 32L);
        video.setAd(true);
        playlist.setAd(true);
        for (BaseModel ad : new BaseModel[]{video, playlist}) {
            View row = ad.getView(0, null, lv);
            // Binds position 1 into the row made for position 0, as list recycling would; the ad
            // container must then hold one ad, not two.
            ad.getView(1, row, lv);
            assertEquals(1, ((ViewGroup) row.findViewById(R.id.layout_ad_container)).getChildCount());
        }
    }

    @Test
    public void playlistScreenShowsItsVideosAndPullUpLoadsTheNextPage() throws Exception {
        // the channel's uploads playlist: 32 videos, newest first
        PlaylistModel playlist = new PlaylistModel("UUclashmasters", Thumb, "Uploads from Clash Masters", 32L);
        Intent intent = click(playlist);
        assertEquals(PlaylistActivity.class.getName(), intent.getComponent().getClassName());
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        assertEquals("Uploads from Clash Masters", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        final ListView list = (ListView) activity.findViewById(R.id.inner_listview);
        // The first page holds 15 rows.
        Screen.idleUntil(() -> rows(list) == 15);
        assertEquals("Clash of Clans - Town Hall 9 Attack Strategy", titles(list).get(0));

        Screen.pullUp(list);
        // The second pull-up page brings the count to 30.
        Screen.idleUntil(() -> rows(list) == 30);
        // the last two come from the API's next page
        Screen.pullUp(list);
        Screen.idleUntil(() -> rows(list) == 32);
        // Index 31 is the 32nd and last row of the uploads.
        assertEquals("Clash of Clans - Clan Recruitment Tips", titles(list).get(31));
    }

    private static Intent openPlayer(String videoId) {
        VideoModel video = new VideoModel(videoId, Thumb, "3:12", "A video", "Clash Masters", BigInteger.TEN);
        Intent intent = click(video);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void withoutTheYouTubeAppThePlayerPageReadsTheVideoId() throws Exception {
        // No YouTube package is installed here, so the player falls back to a WebView.
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, openPlayer("vclash05")).setup().get();
        WebView webview = (WebView) activity.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, webview.getVisibility());
        assertEquals("file:///android_asset/play.html", shadowOf(webview).getLastLoadedUrl());
        // The page reaches the activity through a JavaScript interface named "android"; calling
        // its id() by reflection returns the clicked video's id.
        Object android = shadowOf(webview).getJavascriptInterface("android");
        Method id = android.getClass().getMethod("id");
        // setAccessible lets the reflective call work even when the interface's class is not
        // public.
        id.setAccessible(true);
        assertEquals("vclash05", id.invoke(android));
        try (InputStream in = activity.getAssets().open("play.html")) {
            // The delimiter \A matches only at the start of input, so next() reads the whole
            // asset; the page must call android.id() to get the video.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("android.id()"));
        }
    }

    @Test
    public void withTheYouTubeAppThePlayerCuesTheVideo() throws Exception {
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        // Registering a package under the YouTube app's name makes the player take the native
        // path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, openPlayer("vclash05")).setup().get();
        YouTubePlayerView player = (YouTubePlayerView) activity.findViewById(R.id.player);
        // The cue is posted to the main looper, so it has to run before the cued id is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(DeveloperKey.DEVELOPER_KEY, player.getDeveloperKey());
        assertEquals("vclash05", player.getCuedVideoId());
    }

    @Test
    public void leavingThePlayerPopsTheInterstitialOnEveryThirdPlay() throws Exception {
        List<Integer> pops = new ArrayList<>();
        // Six plays with distinct ids vclash01 to vclash06; each play is paused to leave the
        // player.
        for (int play = 1; play <= 6; play++) {
            ActivityController<PlayerActivity> controller =
                    Robolectric.buildActivity(PlayerActivity.class, openPlayer("vclash0" + play)).setup();
            controller.pause();
            shadowOf(Looper.getMainLooper()).idle();
            pops.add(interstitialAsks());
        }
        // Asks appear after the third and sixth plays, so the running counts are 0, 0, 1, 1, 1, 2.
        assertEquals("[0, 0, 1, 1, 1, 2]", pops.toString());
    }

    private static int interstitialAsks() {
        // The same count as in LaunchTest, but returned as an int so it can be added to the
        // Integer list.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PopAdHandler")) {
            if (item.msg.equals("no interstitial ad ready")) n++;
        }
        return n;
    }
}
