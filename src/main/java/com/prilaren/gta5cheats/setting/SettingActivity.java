/*
 * Shows the settings screen and routes each row's click through onClick by view id to language
 * picking, the more-apps ad screen, sharing, a rating popup or the FAQ page. The selected language
 * name is read from DataInitializer.languageInfos at the index stored in AppPreferences, so
 * DataInitializer.init must have run before this activity is created. Returning from the language
 * picker refreshes that name and, when the picker reports a change, reloads the row labels and
 * sets hasChanged. Leaving by the back button or the back key hands hasChanged back to the caller
 * as a RESULT_OK extra.
 */
package com.prilaren.gta5cheats.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaren.cheatsforgta5.R;
import com.prilaren.gta5cheats.common.FAQActivity;
import com.prilaren.gta5cheats.common.GoogleAnalyseManager;
import com.prilaren.gta5cheats.common.ShareController;
import com.prilaren.gta5cheats.language.LanguagePickActivity;
import com.prilaren.gta5cheats.ui.LikePopupWindow;
import com.prilaren.gta5cheats.util.AppPreferences;
import com.prilaren.gta5cheats.util.DataInitializer;

import org.weltetec.adproject.AdActivity;
import org.weltetec.adproject.admob.banner.AdmobBannarActivity;

public class SettingActivity extends AdmobBannarActivity implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult for the language picker and matched again in
     * onActivityResult.
     */
    private static final int LANGUAGE_REQUEST_CODE = 0;

    private ImageView backBtn;
    private View languageBtn;
    private View gamesBtn;
    private View rateBtn;
    private View shareBtn;
    private View feedbackBtn;
    private TextView pickedLanguageTv;
    private TextView languageTv;
    private TextView gamesTv;
    private TextView rateTv;
    private TextView shareTv;
    private TextView feedbackTv;
    private TextView title;
    /**
     * Only ever set to true, when the picker reports a change, so once set it is returned by
     * backTo even if later picks change nothing.
     */
    private boolean hasChanged = false;
    /**
     * Created on the first rate click and reused on later clicks.
     */
    private LikePopupWindow likeWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);

        languageBtn = findViewById(R.id.btn_language);
        languageBtn.setOnClickListener(this);

        // Picked language
        pickedLanguageTv = findViewById(R.id.tv_language_selected);
        // The stored index is used directly as a list position, so languageInfos must already be
        // filled and the index must be within its size, or get throws.
        pickedLanguageTv.setText(DataInitializer.languageInfos.get(AppPreferences.getInstance().getLanguageIndex()).getOriginName());

        // Other language setting text
        languageTv = findViewById(R.id.tv_language);
        gamesTv = findViewById(R.id.tv_games);
        rateTv = findViewById(R.id.tv_rate);
        shareTv = findViewById(R.id.tv_share);
        feedbackTv = findViewById(R.id.tv_feedback);
        title = findViewById(R.id.img_title);

        gamesBtn = findViewById(R.id.btn_games);
        gamesBtn.setOnClickListener(this);

        shareBtn = findViewById(R.id.btn_share);
        shareBtn.setOnClickListener(this);

        rateBtn = findViewById(R.id.btn_rate);
        rateBtn.setOnClickListener(this);

        feedbackBtn = findViewById(R.id.btn_feedback);
        feedbackBtn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the picker with this request code
        // refreshes the displayed language.
        if (requestCode == LANGUAGE_REQUEST_CODE) {
            // Update the text of the selected language when returning to the setting page
            pickedLanguageTv.setText(DataInitializer.languageInfos.get(AppPreferences.getInstance().getLanguageIndex()).getOriginName());

            // Expects the picker to return an Intent carrying the boolean "hasChanged" extra; a
            // missing extra counts as false.
            if (data.getBooleanExtra("hasChanged", false)) {
                hasChanged = true;
                // Reset the settingItem text
                Configuration conf = getResources().getConfiguration();
                // Calls onConfigurationChanged directly with the current configuration so that
                // resetSettingItemText rereads every label from resources.
                onConfigurationChanged(conf);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rereads all labels so they follow the resources active after the change.
        resetSettingItemText();
    }

    private void resetSettingItemText() {
        languageTv.setText(R.string.language);
        gamesTv.setText(R.string.setting_item_games);
        rateTv.setText(R.string.rate_this_app);
        shareTv.setText(R.string.share_label);
        // This string comes from the org.weltetec.youtube module's resources, not this app's R.
        feedbackTv.setText(org.weltetec.youtube.R.string.feedback);
        title.setText(R.string.setting_title);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the clicked view's id; a view whose id matches none of these branches does
        // nothing.
        int id = v.getId();
        if (id == R.id.btn_back) {
            backTo();
        } else if (id == R.id.btn_language) {
            Intent intent = new Intent(this, LanguagePickActivity.class);
            startActivityForResult(intent, LANGUAGE_REQUEST_CODE);
        } else if (id == R.id.btn_games) {
            showMoreApps();
            // The analytics event is sent after the launch; the rate and feedback rows send no
            // event.
            GoogleAnalyseManager.getInstance().sendEvent(GoogleAnalyseManager.BTN_GAMES, null);
        } else if (id == R.id.btn_share) {
            showShareDialog();
            GoogleAnalyseManager.getInstance().sendEvent(GoogleAnalyseManager.BTN_SHARE, null);
        } else if (id == R.id.btn_rate) {
            showGiveStarWindow();
        } else if (id == R.id.btn_feedback) {
            showFeedbackPage();
        }
    }

    private void showMoreApps() {
        Intent adintent = new Intent(this, AdActivity.class);
        // FLAG_ACTIVITY_NEW_TASK requests that the ad screen be launched as a new task rather than
        // simply pushed on top of this activity.
        adintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(adintent);
    }

    private void showFeedbackPage() {
        Intent intent = new Intent(this, FAQActivity.class);
        startActivity(intent);
    }

    private void showGiveStarWindow() {
        if (likeWindow == null) {
            // Built once with the application context and rateBtn as arguments, then shown again
            // on each later click.
            likeWindow = new LikePopupWindow(getApplicationContext(), rateBtn, false);
        }
        likeWindow.show();
    }

    private void showShareDialog() {
        ShareController.showShareDialog(this);
    }

    /**
     * Always reports RESULT_OK with the hasChanged extra before closing, so the caller can decide
     * whether to redraw for a new language.
     */
    private void backTo() {
        Intent intent = new Intent();
        intent.putExtra("hasChanged", hasChanged);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is consumed here (returning true) so the result is set before finishing;
        // every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backTo();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
