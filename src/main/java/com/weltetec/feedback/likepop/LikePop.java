package com.weltetec.feedback.likepop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.weltetec.feedback.FeedbackActivity;
import com.weltetec.feedback.R;
import com.weltetec.feedback.init.FeedbackParams;

/**
 * Asks whether the user likes the app: rating opens the app's store page and reports likeSuc,
 * feedback opens the feedback screen and reports unlikeSuc, cancel just closes.
 */
public class LikePop {
    private final Activity activity;

    public LikePop(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shown as a dialog over the window that holds the anchor (the activity's).
     */
    public void show(View anchor) {
        // The neutral button has no listener, so cancel only dismisses and reports nothing.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setMessage(R.string.like_this_app)
                .setPositiveButton(R.string.rate_this_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStore();
                        // likeSuc is reported even when no activity could show the store page,
                        // since openStore only logs that case.
                        FeedbackParams.instance.getFeedbackListener().likeSuc();
                    }
                })
                .setNegativeButton(R.string.feedback, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, FeedbackActivity.class));
                        // unlikeSuc follows the start of the feedback screen and reports no result
                        // from it.
                        FeedbackParams.instance.getFeedbackListener().unlikeSuc();
                    }
                })
                .setNeutralButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The store app's page for this package, or the web page when no store app handles it.
     */
    private void openStore() {
        String packageName = activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // resolveActivity gives null when no installed app takes market: links. The https page
        // then goes to a browser.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        // The web page can also find no handler. That is only logged, so the dialog's callback
        // still runs.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("LikePop", "no activity for " + intent.getData(), e);
        }
    }
}
