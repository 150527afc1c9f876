/*
 * Builds the rating popup in code when the object is constructed, and shows it centred over the
 * parent view. The content is a white vertical layout holding a title, a five-star bar and Cancel
 * and OK buttons. Both buttons dismiss the popup, and OK also passes the chosen star count to
 * onRated. Five stars set the preference flag that show() checks for automatic pops, then open the
 * store page. The store page opens through the market scheme first and, when no app handles that,
 * through the web store URL.
 */
package com.prilaren.gta5cheats.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prilaren.cheatsforgta5.R;
import com.prilaren.gta5cheats.util.AppPreferences;

/**
 * Popup asking for a star rating. Five stars are remembered in AppPreferences and open the app's
 * store page; fewer stars are thanked.
 */
public class LikePopupWindow {
    private static final int MAX_STARS = 5;

    private Context context;
    private View parent;
    /**
     * True when the app pops this up by itself: then it is not shown again once five stars were
     * given. False when the user asked for it (the settings row).
     */
    private boolean isAutoPop;
    private PopupWindow popupWindow;
    private RatingBar ratingBar;

    public LikePopupWindow(Context context, View parent, boolean isAutoPop) {
        this.context = context;
        this.parent = parent;
        this.isAutoPop = isAutoPop;
        initPopupWindow();
    }

    private void initPopupWindow() {
        // Converts 16 dp to pixels with the screen density, so a 2.0-density screen gets 32 px of
        // padding on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText(R.string.rate_this_app);
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        content.addView(title);

        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(MAX_STARS);
        // Whole-star steps, so the rating is always a whole value such as 4.0.
        ratingBar.setStepSize(1);
        // The bar starts full, so pressing OK without touching it counts as five stars.
        ratingBar.setRating(MAX_STARS);
        content.addView(ratingBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelBtn = new Button(context);
        cancelBtn.setText(android.R.string.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        Button okBtn = new Button(context);
        okBtn.setText(android.R.string.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // getRating returns a float, and with step size 1 the int cast loses nothing: 4.0
                // becomes 4.
                onRated((int) ratingBar.getRating());
            }
        });
        buttons.addView(cancelBtn);
        buttons.addView(okBtn);
        content.addView(buttons);

        // The last argument makes the popup focusable; together with the background drawable and
        // outside touchable set below, a touch outside dismisses it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
    }

    public void show() {
        // An automatic pop is skipped once five stars were given, while a pop the user asked for
        // always shows.
        if (isAutoPop && AppPreferences.getInstance().getHasGivedFiveStars()) {
            return;
        }
        // Keeps the same PopupWindow from being shown twice on top of itself.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    private void onRated(int stars) {
        // The bar has five stars, so this branch is taken only for exactly five.
        if (stars >= MAX_STARS) {
            AppPreferences.getInstance().saveHasGivedFiveStars(true);
            openStorePage();
        } else {
            Toast.makeText(context, R.string.thanks, Toast.LENGTH_SHORT).show();
        }
    }

    private void openStorePage() {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // The context may be the application context, which needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reuses the same intent, so the new-task flag stays; only the URI changes, to the web
            // store page.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }
}
