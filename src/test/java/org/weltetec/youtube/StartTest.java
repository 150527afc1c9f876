/*
 * Starts the main activity with the local servers running, waits for the first tab's list to fill,
 * checks the four tab labels and that the whole screen shows them, and saves a screenshot.
 */
package org.weltetec.youtube;

import android.view.View;
import android.widget.ListView;

import com.prilaren.minecraftvideo.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: the manifest's Application, then the launcher activity. Prints the texts the screen
 * shows and saves target/start-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @BeforeClass
    public static void servers() throws Exception {
        // Started before any activity, since the first tab loads from these servers in the
        // background.
        Screen.startServers();
    }

    @Test
    public void mainActivityShowsFourTabs() throws Exception {
        // Built and set up before idleUntil, which polls until the list has more than one child.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first tab's list loads from the replacement server in the background.
        Screen.idleUntil(() -> ((ListView) activity.findViewById(R.id.inner_listview)).getChildCount() > 1);
        // Counts tab indicators; RealTabHost lets them reach the TabWidget.
        assertEquals(4, activity.mTabHost.getTabWidget().getTabCount());
        List<String> tabs = Screen.texts(activity.mTabHost.getTabWidget());
        assertEquals("[Top charts, Category, Search, Settings]", tabs.toString());

        View root = activity.getWindow().getDecorView();
        List<String> texts = Screen.texts(root);
        assertTrue(texts.containsAll(tabs));
        System.out.println("Main screen shows: " + texts);
        System.out.println("Screenshot: " + Screen.screenshot(root, "start-main"));
    }
}
