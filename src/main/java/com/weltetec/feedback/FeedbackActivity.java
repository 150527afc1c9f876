/*
 * Screen where the user types feedback and an optional contact, then submits it with device
 * details to feedback_url. Submit requires non-empty text and an available network. It then starts
 * the send, thanks the user, closes the screen and calls feedSuc on the listener from
 * FeedbackParams. The contact text uses FeedbackMovementMethod, so a link that cannot be opened
 * shows a message.
 */
package com.weltetec.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetec.feedback.init.FeedbackParams;
import com.prilaren.common.http.HttpConnectionUtil;
import com.prilaren.common.http.NetUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class FeedbackActivity extends Activity {

	private ImageView back;
	private EditText contentEdit;
	private EditText sender;
	private ImageView submit;

	/**
	 * Static, so it is shared by all instances and setFeedbackUrl changes it for every later
	 * submission.
	 */
	private static String feedback_url="https://feedback.example/feedbackserver/feedback.jsp";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		HttpConnectionUtil.start();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		back=(ImageView) findViewById(R.id.faq_back);
		contentEdit=(EditText) findViewById(R.id.feedback_content);
		sender=(EditText) findViewById(R.id.feedback_email);
		submit=(ImageView) findViewById(R.id.submit);

		String account=getGoogleEmail();
		if(account!=null){
			sender.setText(account);
		}

		back.setOnClickListener(new BackListener());
		submit.setOnClickListener(new SubmitListener());

		TextView contact=(TextView) findViewById(R.id.feedback_email_contact);
		contact.setMovementMethod(new FeedbackMovementMethod());
	}

	private void returnMainActivity(){
		FeedbackActivity.this.finish();
	}

	@SuppressLint("NewApi")
	private String getGoogleEmail(){
		return "";
	}

	private class BackListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			returnMainActivity();
		}

	}

	@SuppressLint("NewApi")
	private void sendFeedBackData(){
		try {
			String content=contentEdit.getText().toString();

			String brand=android.os.Build.BRAND;
			String model=android.os.Build.MODEL;
			int sdkInt=android.os.Build.VERSION.SDK_INT;
			String versionRelease=android.os.Build.VERSION.RELEASE;
			String account=sender.getText().toString();

			Map<String,String> paramMap=new HashMap<String, String>();
			paramMap.put("content", content);
			paramMap.put("brand", brand);
			paramMap.put("model", model);
			paramMap.put("sdkInt", String.valueOf(sdkInt));
			paramMap.put("versionRelease", versionRelease);
			paramMap.put("appName", getPackageManager().getApplicationLabel(getApplicationInfo()).toString());
			if(account!=null&&account.length()>0){
				paramMap.put("account", account);
			}
			HttpConnectionUtil.start();
			HttpConnectionUtil.asyncConnect(feedback_url, paramMap, HttpConnectionUtil.HttpMethod.POST, null);
		} catch (Throwable e) {
			Log.e("FAQActivity", "sendFeedBackData error!", e);
		}
	}

	private class SubmitListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Editable content=contentEdit.getText();
			if(content==null||content.toString().length()==0){
				Toast.makeText(getApplicationContext(), "please fill in your feedback", Toast.LENGTH_SHORT).show();
				return;
			}

			boolean network= NetUtil.instance.isNetworkAvailable();

			if(!network){
				Toast.makeText(getApplicationContext(), "network is not available!", Toast.LENGTH_SHORT).show();
				return;
			}else{
				// The thanks, finish and listener call run right after queuing, before the post
				// completes.
				sendFeedBackData();
				Toast.makeText(getApplicationContext(), "thank you!", Toast.LENGTH_SHORT).show();
				returnMainActivity();
				// Returns the app's listener, or a no-op one when none was registered.
				FeedbackParams.instance.getFeedbackListener().feedSuc();
				return;
			}
		}

	}

	public static void setFeedbackUrl(String urlString){
		feedback_url=urlString;
	}
}
