/*
 * Keeps a row of icon tabs in step with a ViewPager. setViewPager casts the pager's adapter to
 * IconTabProvider, so the adapter must already be set and must implement that interface. It then
 * adds a page listener and builds the tabs. The tab count comes from the length of the
 * not-selected icon array, each tab takes an equal share of the width, and every page change
 * re-runs setTabIconSelected.
 */
package com.prilaren.gta5cheats.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of icon tabs for a ViewPager whose adapter is an IconTabProvider. The current page's tab
 * shows its selected icon; a tap on a tab turns to its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface IconTabProvider {
        int getPageIconNotSelectedResId(int position);

        int getPageIconSelectedResId(int position);

        int[] getIconsNotSelectedResIds();

        int[] getIconsSelectedResIds();
    }

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private IconTabProvider iconProvider;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab container to the scroll view's width, so the weighted
        // tabs have that width to share.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        iconProvider = (IconTabProvider) pager.getAdapter();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTabIconSelected(position);
            }
        });
        addTabs();
    }

    private void addTabs() {
        tabsContainer.removeAllViews();
        // The count comes from the icon array, not from the adapter's page count, so the array
        // length decides how many tabs exist.
        int count = iconProvider.getIconsNotSelectedResIds().length;
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives each tab an equal share of the row.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Marks the current page right away, because the page listener only fires on later page
        // changes.
        setTabIconSelected(pager.getCurrentItem());
    }

    /**
     * Shows the selected icon on the tab at position and the normal icon on the others, and
     * scrolls the tab into view.
     */
    public void setTabIconSelected(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ImageView tab = (ImageView) tabsContainer.getChildAt(i);
            tab.setImageResource(i == position ? iconProvider.getPageIconSelectedResId(i)
                    : iconProvider.getPageIconNotSelectedResId(i));
            tab.setSelected(i == position);
        }
        // A position with no tab gives null here, so nothing scrolls, and the loop above has then
        // set every tab to its not-selected icon.
        View current = tabsContainer.getChildAt(position);
        if (current != null) {
            smoothScrollTo(current.getLeft(), 0);
        }
    }
}
