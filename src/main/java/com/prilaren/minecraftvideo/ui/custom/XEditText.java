/*
 * EditText that reports taps on its left or right compound drawable to optional listeners.
 * onTouchEvent checks only the release of a touch, tries the right drawable before the left, and
 * hands every other event to the normal EditText handling.
 */
package com.prilaren.minecraftvideo.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class XEditText extends EditText {
    private DrawableRightListener mRightListener;
    private DrawableLeftListener mLeftListener;
    /**
     * Index positions into getCompoundDrawables, which returns left, top, right and bottom in that
     * order.
     */
    final int DRAWABLE_LEFT = 0;
    final int DRAWABLE_TOP = 1;
    final int DRAWABLE_RIGHT = 2;
    final int DRAWABLE_BOTTOM = 3;

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableLeftListener(DrawableLeftListener listener) {
        this.mLeftListener = listener;
    }


    public void setDrawableRightListener(DrawableRightListener listener) {
        this.mRightListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A tap on a compound drawable is consumed and not passed on to the EditText
                if (mRightListener != null) {
                    Drawable drawableRight = getCompoundDrawables()[DRAWABLE_RIGHT];
                    // The hit area is the drawable's intrinsic width inside the right padding:
                    // with width 400, right padding 10 and a 48px drawable, taps at x 342 or more
                    // count.
                    if (drawableRight != null && event.getX() >= (getWidth() - getPaddingRight() - drawableRight.getIntrinsicWidth())) {
                        mRightListener.onDrawableRightClick(this);
                        return true;
                    }
                }
                if (mLeftListener != null) {
                    Drawable drawableLeft = getCompoundDrawables()[DRAWABLE_LEFT];
                    // Mirrors the right check from the left edge: with left padding 10 and a 48px
                    // drawable, taps at x 58 or less count.
                    if (drawableLeft != null && event.getX() <= (getPaddingLeft() + drawableLeft.getIntrinsicWidth())) {
                        mLeftListener.onDrawableLeftClick(this);
                        return true;
                    }
                }
        }
        return super.onTouchEvent(event);
    }

    public interface DrawableRightListener {
        public void onDrawableRightClick(View view);
    }

    public interface DrawableLeftListener {
        public void onDrawableLeftClick(View view);
    }
}
