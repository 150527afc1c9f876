/*
 * Holds the click handlers for the setting rows as static fields that init fills, each bound to
 * the given MainActivity. The ad handler shows the app's own ad and logs an analytics event, the
 * share handler sends formatted plain text, the rate handler shows a LikePop, and the feedback
 * handler opens FeedbackActivity. Until init runs every field is null, and SettingAdapter copies
 * whatever values are present when it is built.
 */
package com.prilaren.minecraftvideo.data.setting;

import android.content.Intent;
import android.view.View;

import com.weltetec.feedback.FeedbackActivity;
import com.weltetec.feedback.likepop.LikePop;
import com.prilaren.common.init.UtilsInitiator;
import com.prilaren.common.res.ResUtil;
import com.prilaren.common.share.ShareBuilder;
import com.prilaren.minecraftvideo.MainActivity;
import com.prilaren.minecraftvideo.ad.AdHandler;
import com.prilaren.minecraftvideo.analysis.GAManager;
import com.prilaren.minecraftvideo.config.CodeConfig;

import org.weltetec.youtube.R;

public class SettingListenerCollection {
    public static View.OnClickListener adListener;
    public static View.OnClickListener shareListener;
    public static View.OnClickListener feedbackListener;
    public static View.OnClickListener rateListener;

    public static void init(MainActivity activity) {
        adListener = getAdListener(activity);

        shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share template from resources is filled with CodeConfig.ShareText and then
                // the app's package name, in that order.
                String shareText = String.format(ResUtil.instance.getString(R.string.share), CodeConfig.ShareText, UtilsInitiator.instance.getApplicationContext().getPackageName());
                new ShareBuilder(activity).buildShareText(shareText).buildMimeType("text/plain").share();
            }
        };

        rateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the view found by the platform tab host id in the
                // activity's layout.
                new LikePop(activity).show(activity.findViewById(android.R.id.tabhost));
            }
        };

        feedbackListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
            }
        };
    }

    private static View.OnClickListener getAdListener(final MainActivity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHandler.instance.popSelfAd(activity);
                GAManager.instance.sendEvent("Click_App_Recommended");
            }
        };
    }
}
