/*
 * Feedback screen where the user types a message and an optional contact address. Releasing a
 * touch on the send button checks the network and the content. It then posts the text with device
 * details to the feedback server in the background and closes the screen. While it is opening, a
 * Handler retries every DETCH_TIME ms until the window is attached. Then, only if started with the
 * isFromMainActivity extra, it shows the next full-screen ad anchored on the back button.
 */
package com.prilaren.gta5cheats.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.prilaren.cheatsforgta5.R;
import com.prilaren.common.http.HttpConnectionUtil;
import com.prilaren.common.http.NetUtil;

import java.util.HashMap;
import java.util.Map;

public class FAQActivity extends Activity {
    private static final String FEEDBACK_URL = "https://feedback.example/feedbackserver/feedback.jsp";
    /**
     * Retry delay in milliseconds for detchAndShow.
     */
    private static final int DETCH_TIME = 100;
    private EditText contentEdit;
    private EditText sender;
    private ImageView back;
    private ImageView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        back = (ImageView) findViewById(R.id.btn_back);
        contentEdit = (EditText) findViewById(org.weltetec.youtube.R.id.feedback_content);
        sender = (EditText) findViewById(org.weltetec.youtube.R.id.feedback_email);
        submit = (ImageView) findViewById(R.id.btn_send);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnUserSettingActivity();
            }
        });
        submit.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when the finger is lifted, so one tap sends at most once.
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                if (!NetUtil.instance.isNetworkAvailable()) {
                    toast("network is not available!");
                    // Without a network nothing is sent and the screen stays open.
                    return false;
                }
                Editable content = contentEdit.getText();
                // Empty content only shows the tip toast and keeps the screen open for editing.
                if (content == null || content.toString().length() == 0) {
                    toast(getResources().getString(R.string.feedback_tips));
                } else {
                    // The request is sent asynchronously, so the thank-you toast and finish run at
                    // once without waiting for the server.
                    sendFeedBackData();
                    toast(getResources().getString(R.string.thanks));
                    returnUserSettingActivity();
                }
                // Reports the tap as a click for accessibility, which the SuppressLint on this
                // listener relates to.
                v.performClick();
                return false;
            }
        });
        detchAndShow();
    }

    private void showAd() {
        // The extra defaults to false, so an intent without it never shows an ad.
        final boolean isFromMainActivity = getIntent().getBooleanExtra("isFromMainActivity", false);
        if (isFromMainActivity) {
            AdController.showNextScreenAd(back);
        }
    }

    private void detchAndShow() {
        // Retry until the window is attached, then show the ad
        try {
            final Handler mHandler = new Handler();
            Runnable showRunnable = new Runnable() {
                @Override
                public void run() {
                    // Polls until the decor view has a window token, because the ad is anchored on
                    // the back button.
                    if (getWindow().getDecorView().getWindowToken()!=null){
                        showAd();
                        mHandler.removeCallbacks(this);
                    }
                    else if (!isFinishing()) mHandler.postDelayed(this, DETCH_TIME);
                }
            };
            mHandler.post(showRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void returnUserSettingActivity() {
        finish();
    }

    private void toast(String text) {
        // Uses the application context, so the toast stays visible after finish() closes this
        // activity.
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void sendFeedBackData() {
        try {
            String content = contentEdit.getText().toString();
            String brand = Build.BRAND;
            String model = Build.MODEL;
            int sdkInt = Build.VERSION.SDK_INT;
            String versionRelease = Build.VERSION.RELEASE;
            String account = sender.getText().toString();
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("content", content);
            paramMap.put("brand", brand);
            paramMap.put("model", model);
            paramMap.put("sdkInt", String.valueOf(sdkInt));
            paramMap.put("versionRelease", versionRelease);
            // The app name is read from a resource of the org.weltetec.pong library's R class.
            paramMap.put("appName", getResources().getString(org.weltetec.pong.R.string.app_name));
            // The contact field is optional and is sent only when not empty.
            if (account != null && account.length() > 0) {
                paramMap.put("account", account);
            }
            // A null callback means the server response is never read.
            HttpConnectionUtil.asyncConnect(FEEDBACK_URL, paramMap, HttpConnectionUtil.HttpMethod.POST, null);
        } catch (Exception e) {
            // Any failure is only logged, and the caller still shows the thanks toast and closes
            // the screen.
            Log.e("FAQActivity", "sendFeedBackData error!");
        }
    }
}
