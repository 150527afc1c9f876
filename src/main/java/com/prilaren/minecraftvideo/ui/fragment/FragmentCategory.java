/*
 * Category screen: a ViewPager with one list page per category title, tied to a
 * PagerSlidingTabStrip. The selected tab index lives in the shared CategoryParam from
 * ExtraSettingManager; selecting a page saves it and asks SearchExecutor to load the first page
 * into that category's cache, while becoming visible only asks SearchExecutor to lazily show the
 * current cache. Each page is a ListViewFragment bound to the category cache name for its index
 * and to the same param object.
 */
package com.prilaren.minecraftvideo.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilaren.common.res.PxUtil;
import com.prilaren.common.res.ResUtil;
import com.prilaren.common.utils.CloneUtil;
import com.prilaren.minecraftvideo.config.CategoryConfig;
import com.prilaren.minecraftvideo.ui.custom.PagerSlidingTabStrip;
import com.prilaren.minecraftvideo.ui.subfragment.IGenerateListModel;
import com.prilaren.minecraftvideo.ui.subfragment.ListViewFragment;
import com.prilaren.minecraftvideo.ui.subfragment.ListViewFragmentCollection;
import com.prilaren.minecraftvideo.youtube.search.CacheNameCollection;
import com.prilaren.minecraftvideo.youtube.search.SearchExecutor;
import com.prilaren.minecraftvideo.youtube.search.param.CategoryParam;
import com.prilaren.minecraftvideo.youtube.search.param.ExtraSettingManager;

import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.param.PageRequestType;
import org.weltetec.youtube.R;

public class FragmentCategory extends Fragment {
    private PagerSlidingTabStrip tabs;
    MyPagerAdapter pagerAdapter;
    private final CategoryParam param = ExtraSettingManager.instance.getCategoryParam();
    /**
     * Read once when the fragment is created; page changes update param but not this field, so a
     * rebuilt view opens on the index saved at creation.
     */
    private int firstIndex = param.getTitleIndex();
    private boolean showTitle = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        initView(view);
        return view;
    }


    /**
     * Takes effect only when called before onCreateView, since initTitle reads showTitle there.
     */
    protected void removeFragmentTitle() {
        showTitle = false;
    }

    private void initView(View view) {

        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);

        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);

        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());

        pager.setAdapter(pagerAdapter);
        // Setting the limit to the page count keeps every category page alive once created instead
        // of letting the pager destroy distant ones.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        pager.setCurrentItem(firstIndex);

        tabs.setViewPager(pager);
        setTabsValue();
        initTitle(view);
    }


    private void initTitle(View v) {
        if (!showTitle) {
            v.findViewById(R.id.fragment_title).setVisibility(View.GONE);
        } else {
            TextView title = (TextView) v.findViewById(R.id.title);
            // Uses the second entry of the menu string array as the heading.
            title.setText(ResUtil.instance.getStringArray(R.array.menu)[1]);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can run before onCreateView, while pagerAdapter is still null; TabFragmentHost
        // calls it once the view exists.
        if (isVisibleToUser && pagerAdapter != null) {
            Log.e("------------------------categoryfragment", "visiable");
            // Requests the page fragment for the saved index from the adapter, then asks
            // SearchExecutor to lazily show that index's cache.
            pagerAdapter.getItem(param.getTitleIndex());
            SearchExecutor.instance.tryLazyShow(getCacheName(param.getTitleIndex()));
        }
    }

    private void setTabsValue() {
        // Set "Tabs occupy the full space"
        tabs.setShouldExpand(true);

        // Set the divider color
        tabs.setDividerColor(Color.BLACK);

        // Set the underline height
        tabs.setUnderlineHeight(PxUtil.instance.dp2px(1f));

        // Set the indicator height
        tabs.setIndicatorHeight(PxUtil.instance.dp2px(4f));

        // Set the tab name text size, unit: px
        tabs.setTextSize(PxUtil.instance.dp2px(15f));

        // Set the color of the indicator
        tabs.setIndicatorColor(ResUtil.instance.getResources().getColor(R.color.divider));

        // Set the color of the selected tab name
        tabs.setSelectedTextColor(ResUtil.instance.getResources().getColor(R.color.divider));

        tabs.setTabBackground(0);

        // Set PagerSlidingTabStripListener
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                search(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    /**
     * Stores the new index in the shared param and persists it before the request, so the saved
     * setting and the request agree; the request carries CloneUtil's copy of the param rather than
     * the shared object, and targets the cache named for the same index.
     */
    private void search(int index) {
        param.setTitleIndex(index);
        ExtraSettingManager.instance.saveCategoryParam();
        SearchExecutor.instance.tryUpdate(getCacheName(param.getTitleIndex()).name, new PageRequestParam<>(PageRequestType.FirstPage, CloneUtil.cloneObject(param)));
    }

    private CacheName getCacheName(int index) {
        return CacheNameCollection.Categorys.getCache(index);
    }


    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Must stay declared before fragmentCollection: field initializers run in textual order,
         * and fragmentCollection's initializer reads titles.length, which would throw while titles
         * is still null.
         */
        private final CategoryConfig.TitleData[] titles = CategoryConfig.getTitleData();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position].getCategoryName();
        }

        @Override
        public int getCount() {
            return titles.length;
        }


        /**
         * Sized to the title count, it builds each page's ListViewFragment through the generator
         * below.
         */
        ListViewFragmentCollection fragmentCollection = new ListViewFragmentCollection(titles.length, getFragmentManager(), new IGenerateListModel() {
            @Override
            public int generateFragmentId() {
                return 0;
            }

            @Override
            public ListViewFragment generateListViewFragment(int index) {
                ListViewFragment fragment = new ListViewFragment(getCacheName(index), param);
                int size = titles[index].getIdsList().size();
                // Categories with a single id, or with more than 15, load normally; any other
                // count calls buildForbidLoad, so 3 ids do, while 1 or 20 do not.
                if (size != 1 && size <= 15) {
                    fragment.buildForbidLoad();
                }
                return fragment;
            }
        });

        @Override
        public Fragment getItem(int position) {
            // Pages come from fragmentCollection rather than being created here, so
            // setUserVisibleHint's getItem call and the pager go through the same collection.
            return fragmentCollection.getFragment(position);
        }

        /**
         * Saved pages are not taken back: the framework's copies of them hold no list and remove
         * themselves, so each page is built again through getItem.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }
}
