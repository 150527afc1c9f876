// Stand-in for the YouTube Android Player API: the activity base class that hosts a YouTubePlayerView.
// The stand-in player needs nothing from its host, so this adds nothing to Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
