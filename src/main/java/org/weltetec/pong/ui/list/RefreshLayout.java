package org.weltetec.pong.ui.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.weltetec.pong.R;

/**
 * A SwipeRefreshLayout that loads more items when the first child ListView is pulled up at its
 * last row.
 */
public class RefreshLayout extends SwipeRefreshLayout implements
        AbsListView.OnScrollListener {

    private ListView mListView;
    private OnLoadListener mOnLoadListener;

    private int mBeginY;
    private int mEndY;
    private int mTouchSlop;

    private boolean allowRefresh = true;
    private boolean allowLoad = true;

    private View footer;

    private boolean isLoading = false;

    @SuppressLint({"InflateParams", "NewApi"})
    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A pull only counts as upward once it moves by at least this slop.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footer = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
    }

    public RefreshLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The ListView is found after layout, when the children exist.
        getListView();
    }

    public void allowRefresh(boolean allow){
        allowRefresh = allow;
        if (allowRefresh) {
        }
    }

    public void allowLoad(boolean allow) {
        allowLoad = allow;
    }

    /* *********************************** scroll ********************************** */
    public ListView getListView() {
        // The first ListView child found is cached and gets this view as its scroll listener.
        if (mListView != null) {
            return mListView;
        } else {
            int childs = getChildCount();
            // SwipeRefreshLayout adds its spinner view as child 0, so the ListView comes later.
            for (int i = 0; i < childs && mListView == null; i++) {
                View childView = getChildAt(i);
                if (childView instanceof ListView) {
                    mListView = (ListView) childView;
                    mListView.setOnScrollListener(this);
                }
            }
        }
        return mListView;
    }
    /* *********************************** scroll ********************************** */

    /* ********************************** dispatch ********************************* */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mBeginY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Only release and scroll try to load, so a held drag never starts a load.
                tryLoadData();
                break;
            case MotionEvent.ACTION_MOVE:
                mEndY = (int) event.getRawY();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void tryLoadData() {
        if (!allowLoad) {
            return;
        }
        if (canLoad()) {
            loadData();
        }
    }

    private boolean canLoad() {
        // isBottom runs first because it checks that mListView and its adapter are not null, and
        // hasItems relies on that.
        return isBottom() && !isLoading && isPullUp() && hasItems();
    }

    private boolean hasItems() {
        int count = mListView.getAdapter().getCount();
        // Counts only data rows. While loading, the footer is excluded, so an empty list never
        // triggers a load.
        return count - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount() != 0;
    }

    private boolean isBottom() {
        return mListView != null && mListView.getAdapter() != null && mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1);
    }

    private boolean isPullUp() {
        // Example: down at y=500, last move at y=480, slop 16: 20 >= 16, so it counts as a pull
        // up.
        return (mBeginY - mEndY) >= mTouchSlop;
    }

    /**
     * Without a listener nothing happens, and the loading flag stays false.
     */
    private void loadData() {
        if (mOnLoadListener != null) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }
    /* **************************** dispatch *********************************** */


    /* *************************** method for listener **************************** */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            mListView.addFooterView(footer);
        } else {
            mListView.removeFooterView(footer);
            mBeginY = 0;
            mEndY = 0;
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Every scroll callback rechecks, so reaching the bottom after an upward fling also loads.
        tryLoadData();
    }
    /* ***************************method for listener ****************************** */

    public interface OnLoadListener {
        void onLoad();
    }

    private void forbidRefresh() {
        final ViewTreeObserver vto = getViewTreeObserver();
        // Runs once, after the first layout.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                vto.removeOnGlobalLayoutListener(this);

                try {
                    Field field = RefreshLayout.class.getDeclaredField("mDistanceToTriggerSync");
                    field.setAccessible(true);
                    field.setFloat(this, 100000.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    public boolean isLoading() {
        return isLoading;
    }

}
