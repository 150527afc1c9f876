/*
 * Starts the cheat-code activity with the local servers running, checks the seven texts it shows
 * in order and the San Andreas icon, then clicks two rows and checks which activity each asks for
 * and with what extras.
 */
package org.weltetec.youtube;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilaren.gta5cheats.GtaStartActivity;
import com.prilaren.gta5cheats.query.QueryActivity;
import com.prilaren.gta5cheats.setting.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the cheat-code part: the manifest's Application, then GtaStartActivity. Prints the
 * texts the screen shows and saves target/start-gta.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GtaStartTest {
    @BeforeClass
    public static void servers() throws Exception {
        // Runs once per JVM, so later test classes reuse the same servers.
        Screen.startServers();
    }

    @Test
    public void startListsTheGamesAndOpensReaderAndSettings() throws Exception {
        // setup runs the activity through create, start and resume.
        GtaStartActivity activity = Robolectric.buildActivity(GtaStartActivity.class).setup().get();
        // An always-true condition runs the main looper once and returns at once.
        Screen.idleUntil(() -> true);
        View root = activity.getWindow().getDecorView();
        List<String> texts = Screen.texts(root);
        assertEquals("[Cheat codes, GTA V, GTA IV, GTA San Andreas, GTA Vice City, Videos, Settings]", texts.toString());
        System.out.println("Cheat-code start shows: " + texts);
        System.out.println("Screenshot: " + Screen.screenshot(root, "start-gta"));

        // Child indexes follow the text order above: San Andreas is child 3 and Settings child 6.
        ViewGroup list = (ViewGroup) ((ViewGroup) root.findViewById(android.R.id.content)).getChildAt(0);
        TextView sanAndreas = (TextView) list.getChildAt(3);
        assertEquals(com.prilaren.cheatsforgta5.R.drawable.gta_icon_sa,
                shadowOf(sanAndreas.getCompoundDrawables()[0]).getCreatedFromResId());
        sanAndreas.performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(QueryActivity.class.getName(), reader.getComponent().getClassName());
        // San Andreas, child 3, is sent as index 2.
        assertEquals(2, reader.getIntExtra("index", -1));

        list.getChildAt(6).performClick();
        // Settings is started for a result, so it is read from the for-result queue rather than
        // through getNextStartedActivity.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(settings);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
    }
}
