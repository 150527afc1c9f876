/*
 * Drives the feedback screen under Robolectric. The first test clicks submit with empty text, then
 * again with text but no active network, and checks the toast each time and that no listener
 * callback fires. The second test sends a filled form and checks the thank-you toast, that the
 * activity finishes, that there is a single feedSuc callback, and which fields the local test
 * server recorded. The servers start once for the class, and each test gets a fresh activity and
 * listener. Name-ascending order makes the empty-text test run first.
 */
package com.weltetec.feedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.EditText;

import com.weltetec.feedback.init.FeedBackListener;
import com.weltetec.feedback.init.FeedbackParams;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.weltetec.youtube.Screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback screen: nothing is sent without text or network; a send posts the form to the replacement server. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FeedbackActivityTest {
    /**
     * Rebuilt by open() before each test.
     */
    private FeedbackActivity activity;
    /**
     * Names of the listener callbacks in the order they were called. JUnit 4 makes a new instance
     * for each test method, so each test starts with an empty list.
     */
    private final List<String> reported = new ArrayList<>();

    @BeforeClass
    public static void servers() throws Exception {
        // Starts the shared test servers once, before any activity is built.
        Screen.startServers();
    }

    @Before
    public void open() {
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Set on the shared FeedbackParams.instance after the activity is built. Each callback
        // only records its own name.
        FeedbackParams.instance.buildFeedbackListener(new FeedBackListener() {
            public void feedSuc() { reported.add("feedSuc"); }
            public void unlikeSuc() { reported.add("unlikeSuc"); }
            public void likeSuc() { reported.add("likeSuc"); }
        });
    }

    private void submit() {
        activity.findViewById(R.id.submit).performClick();
    }

    @Test
    public void emptyTextShowsTheTipAndNoNetworkSaysSo() {
        // The content field is still empty, so the click stops at the fill-in tip.
        submit();
        assertEquals("please fill in your feedback", ShadowToast.getTextOfLatestToast());

        // The shadow's active network becomes a disconnected wifi network, so with text now
        // present only the network check can fail.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("no network here");
        submit();
        assertEquals("network is not available!", ShadowToast.getTextOfLatestToast());

        // Neither failure closes the screen or reaches the listener.
        assertFalse(activity.isFinishing());
        assertTrue(reported.isEmpty());
    }

    /** Runs after the test above, so the one form the server holds also shows that one sent nothing. */
    @Test
    public void sendPostsTextDeviceAndEmailThanksAndCloses() throws Exception {
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("Great videos");
        ((EditText) activity.findViewById(R.id.feedback_email)).setText("me@example.com");
        submit();
        assertEquals("thank you!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("[feedSuc]", reported.toString());

        // The post reaches the test server asynchronously, so the test waits until a form is
        // recorded before reading it.
        Screen.idleUntil(() -> !Screen.feedback.received().isEmpty());
        assertEquals(1, Screen.feedback.received().size());
        Map<String, String> form = Screen.feedback.received().get(0);
        // Besides the typed fields, the recorded form carries the request's target and method
        // under "_url" and "_method".
        assertEquals("https://feedback.example/feedbackserver/feedback.jsp", form.get("_url"));
        assertEquals("POST", form.get("_method"));
        assertEquals("Great videos", form.get("content"));
        assertEquals("me@example.com", form.get("account"));
        // Device fields are compared with Build's own values, so the check holds whatever values
        // Robolectric reports.
        assertEquals(Build.BRAND, form.get("brand"));
        assertEquals(Build.MODEL, form.get("model"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), form.get("sdkInt"));
        assertEquals(Build.VERSION.RELEASE, form.get("versionRelease"));
        assertEquals("Videos", form.get("appName"));
    }
}
