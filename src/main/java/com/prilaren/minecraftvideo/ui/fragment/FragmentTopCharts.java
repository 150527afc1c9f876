/*
 * Shows a top-charts screen split into three date ranges, each backed by its own list sub-fragment
 * and cache name, all reading one TopChartsParam from ExtraSettingManager. Tapping a segment
 * stores the date index in that param, saves it, switches the visible sub-fragment and asks
 * SearchExecutor for a lazy show of its cache. The title opens OrderPop and the server button
 * opens RegionPop. Each pop-up calls back only after it has changed and saved the param. That
 * callback then refreshes all three sub-fragments and requests a new first page for the shown date
 * range.
 */
package com.prilaren.minecraftvideo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilaren.common.res.ResUtil;
import com.prilaren.common.utils.CloneUtil;
import com.prilaren.minecraftvideo.ui.fragment.dialog.OrderPop;
import com.prilaren.minecraftvideo.ui.fragment.dialog.RegionPop;
import com.prilaren.minecraftvideo.ui.subfragment.IGenerateListModel;
import com.prilaren.minecraftvideo.ui.subfragment.ListViewFragment;
import com.prilaren.minecraftvideo.ui.subfragment.ListViewFragmentCollection;
import com.prilaren.minecraftvideo.youtube.search.CacheNameCollection;
import com.prilaren.minecraftvideo.youtube.search.SearchExecutor;
import com.prilaren.minecraftvideo.youtube.search.param.ExtraSettingManager;
import com.prilaren.minecraftvideo.youtube.search.param.TopChartsParam;

import org.weltetec.adproject.admob.banner.AdmobBannarFragmentV4;
import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.param.PageRequestType;
import org.weltetec.pong.ui.list.listener.IRefreshCollectionListener;
import org.weltetec.youtube.R;

public class FragmentTopCharts extends AdmobBannarFragmentV4 implements View.OnClickListener {
    private TextView title;
    /**
     * Slots 0, 1 and 2 hold the today, this-week and this-month buttons; the same index is the
     * date index, the sub-fragment index and the argument to getCacheName.
     */
    private View[] uiSegments = new View[3];
    private ListViewFragmentCollection fragmentCollection;
    private final TopChartsParam param = ExtraSettingManager.instance.getTopChartsParam();
    private IRefreshCollectionListener refreshCollectionListener = new IRefreshCollectionListener() {
        @Override
        public void onRefreshCollection() {
            for (int i = 0; i < 3; i++) {
                // Every sub-fragment gets makeCacheValid, not only the visible one, but only the
                // shown date range is requested below.
                fragmentCollection.getFragment(i).makeCacheValid();
            }

            // The request gets the result of CloneUtil.cloneObject(param) rather than the shared
            // param object, which segment taps and the pop-ups keep changing.
            SearchExecutor.instance.tryUpdate(getCacheName(param.getDateIndex()).name, new PageRequestParam<>(PageRequestType.FirstPage, CloneUtil.cloneObject(param)));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built before the layout is wired because setLinstener ends in showSubFragment, which
        // uses this collection; each of the three sub-fragments is placed in id_content_topcharts
        // with the cache name for its index and the shared param.
        fragmentCollection = new ListViewFragmentCollection(3,
                getFragmentManager(), new IGenerateListModel() {
            @Override
            public int generateFragmentId() {
                return R.id.id_content_topcharts;
            }

            @Override
            public ListViewFragment generateListViewFragment(int index) {
                return new ListViewFragment(getCacheName(index), param);
            }
        });
        View v = inflater.inflate(R.layout.fragment_topcharts, container, false);
        setFragmentView(getActivity().findViewById(R.id.my_admob_banner));

        initTitle(v);
        setLinstener(v);
        return v;
    }

    private void setLinstener(View v) {
        uiSegments[0] = v.findViewById(R.id.today);
        uiSegments[1] = v.findViewById(R.id.thisweek);
        uiSegments[2] = v.findViewById(R.id.thismonth);
        uiSegments[0].setOnClickListener(this);
        uiSegments[1].setOnClickListener(this);
        uiSegments[2].setOnClickListener(this);

        // Runs only after all three slots are filled, since showSubFragment touches every slot;
        // the restored date index picks the first tab shown and is saved again.
        showSubFragment(param.getDateIndex());
        v.findViewById(R.id.chooseserver).setOnClickListener(this);
    }

    private void initTitle(View v) {
        title = (TextView) v.findViewById(R.id.title);
        title.setText(ResUtil.instance.getStringArray(R.array.topcharts_order)[param.getOrderIndex()]);
        v.findViewById(R.id.title_mark).setVisibility(View.VISIBLE);
        title.setOnClickListener(this);
    }

    private void showSubFragment(int index) {
        for (int i = 0; i < uiSegments.length; i++) {
            // Exactly one segment ends up selected for an index from 0 to 2; for example index 1
            // selects this-week and clears today and this-month.
            if (i == index) {
                uiSegments[i].setSelected(true);
            } else {
                uiSegments[i].setSelected(false);
            }
        }

        param.setDateIndex(index);
        ExtraSettingManager.instance.saveTopChartsParam();
        fragmentCollection.showSubFragment(index);
        SearchExecutor.instance.tryLazyShow(getCacheName(param.getDateIndex()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.today) {
            showSubFragment(0);
        } else if (id == R.id.thisweek) {
            showSubFragment(1);
        } else if (id == R.id.thismonth) {
            showSubFragment(2);
        } else if (id == R.id.chooseserver) {
            chooseRegion();
        } else if (id == R.id.title) {
            chooseOrder();
        }
    }

    private void chooseRegion() {
        // RegionPop calls this listener with a null view and only when the chosen region index
        // differs, so picking the current region refreshes nothing.
        new RegionPop(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCollectionListener.onRefreshCollection();
            }
        }).show();
    }

    private CacheName getCacheName(int index) {
        return CacheNameCollection.Topcharts.getCache(index);
    }

    private void chooseOrder() {
        new OrderPop(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OrderPop has already stored the new order index when this runs, so the title is
                // read again from the topcharts_order array before the lists refresh.
                title.setText(ResUtil.instance.getStringArray(R.array.topcharts_order)[param.getOrderIndex()]);
                refreshCollectionListener.onRefreshCollection();
            }
        }).show();
    }
}
