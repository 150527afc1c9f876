/*
 * Link movement method that turns an exception thrown while following a link into an
 * "unsupported!" toast and reports the touch as not handled.
 */
package com.weltetec.feedback;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

public class FeedbackMovementMethod extends LinkMovementMethod{

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		boolean suc=false;
		try {
			suc=super.onTouchEvent(widget, buffer, event);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(widget.getContext(), "unsupported!", Toast.LENGTH_SHORT).show();
		}
		return suc;
	}


}
