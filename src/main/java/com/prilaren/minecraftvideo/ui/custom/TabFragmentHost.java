package com.prilaren.minecraftvideo.ui.custom;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * A TabHost whose tabs are fragments, like the support library's FragmentTabHost, but switching
 * tabs hides and shows the fragments instead of detaching them, so their views (and the list
 * fragments placed inside those views) stay alive. The shown tab's fragment gets
 * setUserVisibleHint(true) once its view exists, the hidden ones false.
 * The layout must hold a TabWidget with id android.R.id.tabs and a frame android.R.id.tabcontent.
 */
public class TabFragmentHost extends TabHost implements TabHost.OnTabChangeListener {
    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnTabChangeListener mOnTabChangeListener;
    private TabInfo mLastTab;
    private boolean mAttached;

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * Tabs show fragments, so each TabHost content is just an empty view.
     */
    private static class DummyTabFactory implements TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public TabFragmentHost(Context context) {
        super(context);
    }

    public TabFragmentHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        // super.setup() finds the tabs and tabcontent views. It must run before any addTab.
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // Registers this host with TabHost itself. The overridden setter below only stores the
        // caller's listener, so a caller cannot replace the host.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        // This listener is told after the fragments have been switched.
        mOnTabChangeListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // The tab content is an empty view. The fragment goes into containerId instead.
        tabSpec.setContent(new DummyTabFactory(mContext));
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        if (mAttached) {
            // Added after the host is on screen: a fragment restored under this tag stays hidden.
            info.fragment = mFragmentManager.findFragmentByTag(info.tag);
            if (info.fragment != null && !info.fragment.isHidden()) {
                mFragmentManager.beginTransaction().hide(info.fragment).commit();
            }
        }
        mTabs.add(info);
        // TabHost.addTab may switch to this tab at once, which runs onTabChanged, so mTabs must
        // already hold the info.
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Picks up fragments the manager restored; only the current tab's one stays shown.
        for (TabInfo tab : mTabs) {
            tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment == null) {
                continue;
            }
            if (tab.tag.equals(currentTag)) {
                mLastTab = tab;
                if (tab.fragment.isHidden()) {
                    ft.show(tab.fragment);
                }
            } else if (!tab.fragment.isHidden()) {
                ft.hide(tab.fragment);
            }
        }
        mAttached = true;
        // Adds the current tab's fragment if none was restored. All the show and hide work goes
        // into one transaction.
        doTabChanged(currentTag, ft);
        ft.commit();
        // Executes at once, so new fragments have views before the hints are set.
        mFragmentManager.executePendingTransactions();
        updateVisibleHints();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Until the host is attached again, tab changes only notify the listener and switch no
        // fragments.
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Before the host is attached the fragment manager may still be restoring; the current
        // tab is shown from onAttachedToWindow then.
        if (mAttached) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (doTabChanged(tabId, ft)) {
                ft.commit();
                mFragmentManager.executePendingTransactions();
                updateVisibleHints();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    /**
     * Hides the last tab's fragment and shows (adding it the first time) the one of tabId; returns
     * false when the tab did not change.
     */
    private boolean doTabChanged(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;
        // Tags are taken as unique. With duplicates, the last match wins.
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        // For an unknown tag or the same tab, nothing is queued and the caller skips the commit.
        if (newTab == null || newTab == mLastTab) {
            return false;
        }
        if (mLastTab != null && mLastTab.fragment != null) {
            ft.hide(mLastTab.fragment);
        }
        if (newTab.fragment == null) {
            // The first visit creates the fragment with the tab's args. Later visits show the same
            // instance.
            newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.show(newTab.fragment);
        }
        mLastTab = newTab;
        return true;
    }

    /**
     * Runs after the transaction has executed, so a newly added fragment already has its view.
     */
    private void updateVisibleHints() {
        for (TabInfo tab : mTabs) {
            if (tab.fragment != null && tab.fragment.getView() != null) {
                tab.fragment.setUserVisibleHint(tab == mLastTab);
            }
        }
    }
}
