/*
 * Starts PlayerActivity for a video id from anywhere through one shared instance, using the
 * application context.
 */
package com.prilaren.minecraftvideo.youtube.play;

import android.content.Context;
import android.content.Intent;

import com.prilaren.common.init.UtilsInitiator;
import com.prilaren.minecraftvideo.config.IntentConfig;

public class PlayerExecutor {

    public static final PlayerExecutor instance = new PlayerExecutor();

    private PlayerExecutor() {

    }

    public void play(String videoId) {
        Context context = UtilsInitiator.instance.getApplicationContext();
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity context
        // such as the application context.
        Intent intent = new Intent(context, PlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(IntentConfig.VideoKey, videoId);
        context.startActivity(intent);
    }
}
