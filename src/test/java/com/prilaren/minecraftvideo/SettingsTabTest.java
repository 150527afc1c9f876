/*
 * Builds a fresh MainActivity before each test, switches to its fourth tab and waits until that
 * tab's list shows six rows. Each test then clicks one row by position through row(i) and checks
 * what was started, logged or stored. The two rating tests click the same row and answer its
 * dialog with Yes or No: Yes leads to a store page and sets the RateDataManager flag, and No leads
 * to the feedback screen and a listener report.
 */
package com.prilaren.minecraftvideo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.prilaren.minecraftvideo.data.sp.RateDataManager;
import com.weltetec.feedback.FeedbackActivity;
import com.weltetec.feedback.init.FeedBackListener;
import com.weltetec.feedback.init.FeedbackParams;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.weltetec.adproject.AdActivity;
import org.weltetec.youtube.R;
import org.weltetec.youtube.Screen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Settings tab's rows and what each opens, and the rating popup's two answers. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTabTest {
    /**
     * Replaced in each openSettingsTab run, so no test sees an activity left over from another
     * test.
     */
    private MainActivity activity;
    /**
     * A field rather than a local because it is assigned inside the polling lambda; it ends up
     * holding the list found on the last poll.
     */
    private ListView list;

    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the whole class, before any activity is built.
        Screen.startServers();
    }

    @Before
    public void openSettingsTab() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab widget is only clicked after the tab host reports a current tab view.
        Screen.idleUntil(() -> activity.mTabHost.getCurrentTabView() != null);
        // The launch's rating listener waits for the window, retrying every 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Child 3 is the fourth tab, whose fragment is found by the tag "tab4" below.
        activity.mTabHost.getTabWidget().getChildTabViewAt(3).performClick();
        Screen.idleUntil(() -> {
            // Looked up again on each poll, so list always refers to the view the fragment has at
            // that moment.
            list = (ListView) activity.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.listview);
            // Six children match the six entries that the rows test checks and that row(i) indexes
            // into.
            return list.getChildCount() == 6;
        });
    }

    /**
     * Reads laid-out children, so it only works for positions 0 to 5, which the setup waited for.
     */
    private TextView row(int i) {
        return (TextView) list.getChildAt(i);
    }

    @Test
    public void rowsShowTheSettingArrayWithIconsAndSeparators() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            texts.add(row(i).getText().toString());
            assertNotNull(row(i).getCompoundDrawables()[0]);
            // A row is enabled exactly when its text is non-empty, so the empty rows 0 and 2 act
            // as disabled separators.
            assertEquals(texts.get(i).length() > 0, list.getAdapter().isEnabled(i));
        }
        // This order fixes the positions the other tests click: 1 More apps, 3 Share, 4 Rate us, 5
        // Feedback.
        assertEquals("[, More apps, , Share, Rate us, Feedback]", texts.toString());
        assertTrue(Screen.texts(activity.getWindow().getDecorView()).contains("Settings"));
    }

    /** Runs first: AdHandler starts AdActivity from the first Application of this JVM, which later tests replace. */
    @Test
    public void a_moreAppsOpensAdActivityAndLogsTheEvent() throws Exception {
        row(1).performClick();
        Screen.idleUntil(() -> {
            // Each poll takes the next recorded start from the Application's shadow and consumes
            // it, until one targets AdActivity.
            Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(AdActivity.class.getName());
        });
        assertTrue(ShadowLog.getLogsForTag("GaManager").stream().anyMatch(l -> l.msg.equals("event: Click_App_Recommended")));
    }

    @Test
    public void shareOpensTheChooserWithTheShareText() {
        row(3).performClick();
        // The chooser is recorded on the activity's shadow, and the real send intent travels
        // inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Clash of Clans https://play.google.com/store/apps/details?id=org.weltetec.youtube",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAskedYesOpensTheStorePageAndStopsAsking() {
        row(4).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.like_this_app), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=org.weltetec.youtube"));
        // The flag is true after Yes; the No test checks that it stays false.
        assertTrue(RateDataManager.getInstance().getRateusBool());
    }

    @Test
    public void rateAskedNoOpensFeedbackAndReportsUnlike() {
        final List<String> reported = new ArrayList<>();
        // Installed before the click so that the No answer's report lands in reported; only
        // unlikeSuc is expected, not feedSuc or likeSuc.
        FeedbackParams.instance.buildFeedbackListener(new FeedBackListener() {
            public void feedSuc() { reported.add("feedSuc"); }
            public void unlikeSuc() { reported.add("unlikeSuc"); }
            public void likeSuc() { reported.add("likeSuc"); }
        });
        row(4).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[unlikeSuc]", reported.toString());
        assertFalse(RateDataManager.getInstance().getRateusBool());
    }

    @Test
    public void feedbackRowOpensTheFeedbackScreen() {
        // This row starts FeedbackActivity directly, without the rating dialog.
        row(5).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
