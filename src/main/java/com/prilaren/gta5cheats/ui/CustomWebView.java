package com.prilaren.gta5cheats.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

/**
 * A WebView that reports its scrolling and the direction of the finger's drags.
 */
public class CustomWebView extends WebView {
    private OnScrollChangedCallback mOnScrollChangedCallback;
    private int touchSlop;
    private float lastY;

    public interface OnScrollChangedCallback {
        /** dx, dy: the scroll change since the last call. */
        void onScroll(int dx, int dy);

        /** isDown: true when the finger dragged down (towards the page top), false when up. */
        void onTouch(boolean isDown);

        /** A touch began on the page. */
        void onTouch();
    }

    public CustomWebView(Context context) {
        super(context);
        init(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // This is the device-scaled distance a finger may move before the move counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // Scrolling from t=100 to t=130 gives onScroll(0, 30). Negative values mean scrolling
            // left or up.
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnScrollChangedCallback != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The drag distance is measured from here until the first report.
                    lastY = event.getY();
                    mOnScrollChangedCallback.onTouch();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = event.getY() - lastY;
                    // Report a drag once it passes the touch slop, then measure from here.
                    if (Math.abs(dy) > touchSlop) {
                        // With a slop of 8 px, a move from y=100 to y=110 reports true, and later
                        // moves are measured from 110.
                        mOnScrollChangedCallback.onTouch(dy > 0);
                        lastY = event.getY();
                    }
                    break;
            }
        }
        // The WebView still gets every event, so the callbacks never stop it from scrolling.
        return super.onTouchEvent(event);
    }
}
