package org.weltetec.youtube;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.weltetec.pong.ui.list.RefreshLayout;
import org.weltetec.pong.ui.list.RefreshListView;
import org.weltetec.youtube.replacement.FeedbackReplacementServer;
import org.weltetec.youtube.replacement.YouTubeReplacementServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the replacement servers on loopback, waiting for background flows, and reading
 * what a screen shows.
 */
public class Screen {
    /**
     * These fixed ports serve every test in the JVM, since the servers start only once.
     */
    public static final int YouTubePort = 18777;
    public static final int FeedbackPort = 18778;
    public static YouTubeReplacementServer youtube;
    public static FeedbackReplacementServer feedback;

    /** Starts both replacement servers once per JVM and points the HTTPS proxy at the feedback one. */
    public static synchronized void startServers() throws Exception {
        // A second test class must not bind the same ports again.
        if (youtube == null) {
            youtube = new YouTubeReplacementServer();
            youtube.start(YouTubePort);
            feedback = new FeedbackReplacementServer();
            feedback.start(FeedbackPort);
            // These are JVM-wide, so every later HTTPS connection in any test goes through the
            // feedback server.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(FeedbackPort));
            HttpsURLConnection.setDefaultSSLSocketFactory(feedback.clientSocketFactory());
        }
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Background results arrive as posts to the main looper. Without idling, the condition
            // could never turn true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Gives background threads time between rounds.
            Thread.sleep(30);
        }
    }

    /** Scrolls to the last row and pulls up, as a finger does, then waits for the load to end. */
    public static void pullUp(ListView list) throws Exception {
        // The pull-up only works with the list scrolled to its last row.
        list.setSelection(list.getAdapter().getCount() - 1);
        // Lets the list lay out at its new position before the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RefreshLayout layout = (RefreshLayout) list.getParent();
        long t = SystemClock.uptimeMillis();
        // The finger moves up 100 px, from y 300 to y 200, in steps 10 ms apart.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
        // RefreshListView starts the load after its one-second animation time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RefreshListView.AnimationAtLeastTime));
        idleUntil(() -> !layout.isLoading());
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the view into a PNG file under target/. */
    public static File screenshot(View view, String name) throws Exception {
        // The view must already be laid out. A width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // target must exist under the working directory, or the stream cannot be opened.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
