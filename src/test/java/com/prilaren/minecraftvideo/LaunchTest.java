/*
 * Drives MainActivity through repeated Robolectric launches and checks two things: the daily
 * interstitial and the rating popup, read from the log tag and the shown dialogs, and the back
 * key's exit window. start() builds a fresh activity, waits for the tab bar and advances the
 * paused main looper so the popups' 100 ms retry runs. The rating test edits stored preferences
 * between launches, so its launches depend on one another and must run in the order written.
 */
package com.prilaren.minecraftvideo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.prilaren.common.sp.SharedPreferenceUtil;
import com.prilaren.minecraftvideo.data.sp.RateDataManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.weltetec.youtube.R;
import org.weltetec.youtube.Screen;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's launch popups (AdHandler.rateUsPop) and its back key. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * One day in milliseconds; the long suffix makes Day, and multiples such as 2 * Day, long
     * values.
     */
    private static final long Day = 24 * 3600 * 1000L;

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once for the class, before any launch, so every test reaches the same servers.
        Screen.startServers();
    }

    private static MainActivity start() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() returns before the tabs exist, so the tab view is polled until it appears.
        Screen.idleUntil(() -> activity.mTabHost.getCurrentTabView() != null);
        // The popups wait for the window, retrying every 100 ms on the (paused) main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static long interstitialAsks() {
        // Counts, over every launch made so far in the test, the ad handler's "no interstitial ad
        // ready" entries; the test treats each one as one interstitial ask.
        return ShadowLog.getLogsForTag("PopAdHandler").stream().filter(l -> l.msg.equals("no interstitial ad ready")).count();
    }

    /** The rating popups shown so far (other dialogs, such as the lists' progress, left out). */
    private static List<Dialog> likePops(String question) {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it has to be excluded explicitly;
            // String.valueOf turns a null message into the text "null", which never equals the
            // question.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)
                    && question.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                out.add(d);
            }
        }
        return out;
    }

    @Test
    public void interstitialOnceADayAndLikePopEveryTwoDaysUntilLiked() throws Exception {
        long now = System.currentTimeMillis();
        // Midnight UTC of the current day in epoch millis; for example, now = 1.5 days after the
        // epoch gives today = 1 day.
        long today = now - now % Day;

        MainActivity first = start();
        String question = first.getString(R.string.like_this_app);
        // The first launch asks for an interstitial, shows no rating popup and stores today as the
        // last rating time.
        assertEquals(1, interstitialAsks());
        assertFalse(first.isFinishing());
        assertEquals(0, likePops(question).size());
        assertEquals(today, RateDataManager.getInstance().getRateusTime());

        start();
        // A second launch on the same day asks for no further interstitial.
        assertEquals(1, interstitialAsks());

        // The next day: the stored day differs, one day since the last ask.
        SharedPreferenceUtil.instance.registerSp("DailyEnterSp").putString("adday", "2000-01-01");
        RateDataManager.getInstance().setRateusTime(today - Day);
        start();
        // Both the changed day and the one-day gap are in place: the interstitial is asked again,
        // but one day is too soon for the rating popup.
        assertEquals(2, interstitialAsks());
        assertEquals(0, likePops(question).size());

        // A two-day gap shows the rating popup and resets the stored time to today, so the launch
        // after it adds no second popup.
        RateDataManager.getInstance().setRateusTime(today - 2 * Day);
        start();
        assertEquals(1, likePops(question).size());
        assertTrue(likePops(question).get(0).isShowing());
        assertEquals(today, RateDataManager.getInstance().getRateusTime());
        start();
        assertEquals(1, likePops(question).size());

        // Once the app is marked as liked, even a two-day gap shows no further popup, and the
        // count stays at one.
        RateDataManager.getInstance().setRateusBool(true);
        RateDataManager.getInstance().setRateusTime(today - 2 * Day);
        start();
        assertEquals(1, likePops(question).size());
    }

    /** A second press inside the window calls System.exit(0), so it is not pressed; after two seconds a press only warns again. */
    @Test
    public void backOnceWarnsAndTheExitWindowClosesAfterTwoSeconds() throws Exception {
        MainActivity activity = start();
        String hint = activity.getString(R.string.back2click);
        // isExit is static, so it is read with get(null); the test waits on it instead of sleeping
        // a fixed time.
        final Field isExit = MainActivity.class.getDeclaredField("isExit");
        isExit.setAccessible(true);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        assertTrue((Boolean) isExit.get(null));

        // Waits until the flag clears, that is, until the two-second window has passed, then
        // resets toasts so the next check sees only the new one.
        Screen.idleUntil(() -> !(Boolean) isExit.get(null));
        ShadowToast.reset();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        // Outside the window, the second press warns again instead of finishing.
        assertFalse(activity.isFinishing());
    }
}
