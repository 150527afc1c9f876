// Stand-in for the YouTube Android Player API: the player view. There is no YouTube service here:
// initialize always succeeds (posted on the main thread) and the player only records what it is told;
// nothing is played.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();
    private String developerKey;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        this.developerKey = developerKey;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // wasRestored is always false here; the real player passes true when it restores a
                // saved state.
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    /** The key the player was initialised with (what a test reads back). */
    public String getDeveloperKey() {
        return developerKey;
    }

    /** The video last cued on the player. */
    public String getCuedVideoId() {
        return player.cuedVideoId;
    }

    private static class Player implements YouTubePlayer {
        private String cuedVideoId;
        private int fullscreenControlFlags;

        @Override
        public void cueVideo(String videoId) {
            cuedVideoId = videoId;
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
            fullscreenControlFlags |= flag;
        }
    }
}
