package com.prilaren.common.input;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers.
 */
public class InputUtil {

    public static final InputUtil instance = new InputUtil();

    private InputUtil() {
    }

    public void hideInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard when the focused view is an EditText and the touch (window coordinates,
     * as an activity's dispatchTouchEvent gets them) falls outside it.
     */
    public void hideInputOnBlank(View focused, MotionEvent ev) {
        if (!(focused instanceof EditText)) {
            return;
        }
        int[] loc = new int[2];
        focused.getLocationInWindow(loc);
        float x = ev.getX();
        float y = ev.getY();
        boolean inside = x >= loc[0] && x <= loc[0] + focused.getWidth()
                && y >= loc[1] && y <= loc[1] + focused.getHeight();
        if (!inside) {
            hideInput(focused);
        }
    }
}
