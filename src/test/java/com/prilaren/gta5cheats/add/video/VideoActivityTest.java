package com.prilaren.gta5cheats.add.video;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prilaren.gta5cheats.GtaStartActivity;
import com.prilaren.gta5cheats.add.VideoConfig;
import com.prilaren.gta5cheats.util.DataInitializer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.weltetec.youtube.R;
import org.weltetec.youtube.Screen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cheat-code part's video screen against the YouTube replacement: the guide playlists and the
 * popular videos, with the stand-in's native ads in their ad rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoActivityTest {
    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the class. Every test builds its screens against them.
        Screen.startServers();
    }

    /** Opens the screen as a person does: the cheat-code start, then its Videos button. */
    private static VideoActivity openFromStart() {
        GtaStartActivity start = Robolectric.buildActivity(GtaStartActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        // The Videos button is matched by its label in the current language.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(start.getString(R.string.videos))) {
                child.performClick();
            }
        }
        Intent intent = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    @Test
    public void guideListsTheConfiguredPlaylistsWithAnAdRow() throws Exception {
        // A configured playlist the API does not return leaves each other title on its own id.
        DataInitializer.init(RuntimeEnvironment.getApplication());
        VideoConfig.PlaylistItem gone = new VideoConfig.PlaylistItem();
        gone.id = "PLgone";
        gone.name = "Gone";
        // Put at the head of the shared config, so it would be the first row. The expected rows
        // leave it out.
        VideoConfig.getConfig().items.add(0, gone);
        VideoActivity activity = openFromStart();
        ListView list = shownList(activity);
        // Three playlists and one ad row make the four rows waited for.
        Screen.idleUntil(() -> list.getChildCount() >= 4);

        assertTrue(activity.findViewById(R.id.guide).isSelected());
        // Config order and titles (the catalog names these playlists otherwise), the ad third.
        assertEquals(Arrays.asList("GTA 5 Story Mission Walkthrough", "GTA 5 Cheat Codes", "AD", "GTA 5 Online Guides"), rows(list));

        // The ad row on screen shows the stand-in's test ad.
        ViewGroup ads = (ViewGroup) list.getChildAt(2).findViewById(R.id.layout_ad_container);
        assertEquals(View.VISIBLE, ads.getVisibility());
        View ad = ads.getChildAt(0);
        // Which of the five numbered test ads is served is not fixed, so only the pattern is
        // checked.
        assertTrue(((TextView) ad.findViewById(R.id.tv_ad_title)).getText().toString().matches("Test Ad [1-5]"));
        assertEquals("This is a test ad for placement YOUR_PLACEMENT_ID.", ((TextView) ad.findViewById(R.id.tv_ad_body)).getText().toString());
        assertEquals("Learn More", ((TextView) ad.findViewById(R.id.ad_action_btn)).getText().toString());
        assertNotNull(((ImageView) ad.findViewById(R.id.ad_icon)).getDrawable());
    }

    @Test
    public void popularPagesOnThroughTheTokenWithAdRowsEverySeventh() throws Exception {
        VideoActivity activity = openFromStart();
        activity.findViewById(R.id.popular).performClick();
        ListView list = shownList(activity);
        Screen.idleUntil(() -> dataRows(list) > 0);

        // 30 videos and 5 ads from the first answer, then its token's page: 5 videos and 1 ad.
        for (int i = 0; i < 12 && dataRows(list) < 41; i++) {
            Screen.pullUp(list);
        }
        List<String> rows = rows(list);
        assertEquals(41, rows.size());
        List<Integer> adRows = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).equals("AD")) {
                adRows.add(i);
            }
        }
        // Ads sit at index 2 and every seventh row after it: 2 + 7k for k = 0 to 5.
        assertEquals(Arrays.asList(2, 9, 16, 23, 30, 37), adRows);
        assertEquals("GTA 5 Cheats - All Cheat Codes PS4", rows.get(0));
        // Rows 34 to 38 span the ad at 37: three videos, the ad, then the next video.
        assertEquals(Arrays.asList("GTA 5 Heist Run 23 - Agency Deal", "GTA 5 Heist Run 24 - Salvage Yard Robbery",
                "GTA 5 Heist Run 25 - Drainage Tunnel", "AD", "GTA 5 Heist Run 26 - Kosatka Approach"), rows.subList(34, 39));
        // Rows 39 and 40 hold runs 27 and 28, so run 28 closes the second page.
        assertEquals("GTA 5 Heist Run 28 - Airport Run", rows.get(40));

        // The last answer had no token: the next pull asks nothing and says so.
        Screen.pullUp(list);
        // Pulled twice, and the count must still be 41 after both.
        Screen.pullUp(list);
        assertEquals(41, dataRows(list));
        assertEquals("no more data", ShadowToast.getTextOfLatestToast());
    }

    /** The list of the segment shown, inside the screen's content frame. */
    private static ListView shownList(VideoActivity activity) {
        // Runs pending main-thread work first, so a segment switch from a click has taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.id_content_video);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ListView) content.getChildAt(i).findViewById(R.id.inner_listview);
            }
        }
        throw new AssertionError("no list shown");
    }

    private static int dataRows(ListView list) {
        // The adapter counts footer views, but they are not data rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Each row's title as its adapter draws it, "AD" for an ad row. */
    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < dataRows(list); i++) {
            // With no view to reuse, every row is built fresh, so rows off screen are read too.
            View row = adapter.getView(i, null, list);
            // Both conditions must hold, so a row with the cell hidden but no ad shown is not
            // taken for an ad.
            boolean ad = row.findViewById(R.id.layout_cell).getVisibility() != View.VISIBLE
                    && row.findViewById(R.id.layout_ad_container).getVisibility() == View.VISIBLE;
            out.add(ad ? "AD" : ((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return out;
    }
}
