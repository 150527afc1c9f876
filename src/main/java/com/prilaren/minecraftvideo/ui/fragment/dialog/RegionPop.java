/*
 * Bottom pop-up listing regions loaded through the paged search flow, with the saved region index
 * marked. The constructor binds a listener for the Region cache name, then starts
 * RegionSearch.tryUpdate. Successful local results are added to the list, and successful network
 * results replace it. Tapping a row moves the mark and closes the pop-up. If the region index
 * changed, the tap also stores and saves it in TopChartsParam and calls the caller's listener with
 * a null view.
 */
package com.prilaren.minecraftvideo.ui.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilaren.common.res.PxUtil;
import com.prilaren.common.res.ScreenUtil;
import com.prilaren.minecraftvideo.data.RegionModel;
import com.prilaren.minecraftvideo.youtube.search.CacheNameCollection;
import com.prilaren.minecraftvideo.youtube.search.SearchExecutor;
import com.prilaren.minecraftvideo.youtube.search.flow.sub.RegionSearch;
import com.prilaren.minecraftvideo.youtube.search.param.ExtraSettingManager;
import com.prilaren.minecraftvideo.youtube.search.param.TopChartsParam;

import org.weltetec.pong.cache.model.adapter.BaseModelAdapter;
import org.weltetec.pong.flow.FlowResultCode;
import org.weltetec.pong.flow.page.IPageFlowListener;
import org.weltetec.pong.flow.page.PageFlow;
import org.weltetec.pong.flow.page.param.PageRequestType;
import org.weltetec.pong.flow.page.response.PageResponse;
import org.weltetec.youtube.R;

/**
 * 服务器选择
 */
public class RegionPop extends PopupWindow {
    private Activity activity;
    private DataAdapter adapter;

    @SuppressLint("InflateParams")
    public RegionPop(Activity activity, final View.OnClickListener listener) {
        this.activity = activity;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ScreenUtil.instance.getActivityContentHeight(activity));
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        LayoutInflater mInflater = LayoutInflater.from(activity);
        ViewGroup rootView = (ViewGroup) mInflater.inflate(R.layout.dialog_server, null);

        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // pageListener is a field initializer, so it is already set here; binding it before the
        // update starts lets the search deliver its results to this pop-up.
        SearchExecutor.instance.bindPageListener(CacheNameCollection.Region.name, pageListener);

        ListView lv = (ListView) rootView.findViewById(R.id.server);
        // The adapter must exist before RegionSearch.tryUpdate, since both data callbacks write
        // into it.
        adapter = new DataAdapter(listener);
        lv.setAdapter(adapter);

        RegionSearch.tryUpdate();

        this.setContentView(rootView);
    }

    /**
     * Only the two data callbacks act, and only on PageFlow.Success; the allow callbacks and any
     * other result code leave the list unchanged.
     */
    private IPageFlowListener<RegionModel> pageListener = new IPageFlowListener<RegionModel>() {
        @Override
        public void onAllowNet(PageRequestType requestType, boolean allowPreRequest,
                               FlowResultCode flowResultCode) {
        }

        @Override
        public void onNetDataArrived(PageRequestType requestType, boolean allowPreRequest,
                                     FlowResultCode flowResultCode, PageResponse<RegionModel> response) {
            //数据成功获取
            if (flowResultCode == PageFlow.Success) {
                // Network data replaces the whole list, dropping any rows added from local data.
                adapter.resetData(response.models);
            }
        }

        @Override
        public void onAllowLocal(PageRequestType requestType, boolean allowPreRequest,
                                 FlowResultCode flowResultCode) {
        }

        @Override
        public void onLocalDataArrived(PageRequestType requestType, boolean allowPreRequest,
                                       FlowResultCode flowResultCode, PageResponse<RegionModel> response) {
            //数据成功获取
            if (flowResultCode == PageFlow.Success) {
                // Local data is added to what the adapter already holds rather than replacing it.
                adapter.addData(response.models);
            }
        }
    };

    public void show() {
        // Anchored at the activity's android.R.id.tabhost view instead of the decor view, so the
        // hosting activity needs that view.
        showAtLocation((View) activity.findViewById(android.R.id.tabhost), Gravity.BOTTOM, 0, 0);
    }

    private class DataAdapter extends BaseModelAdapter<RegionModel> {
        private View.OnClickListener listener;
        /**
         * Row holding the mark; reassigned while building the saved region's row and on every tap.
         */
        TextView lastView = null;

        private DataAdapter(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TextView tv = new TextView(parent.getContext());
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(PxUtil.instance.dp2px(22), 0, PxUtil.instance.dp2px(10), 0);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PxUtil.instance.dp2px(50));
            tv.setLayoutParams(lp);
            tv.setTextSize(16);
            tv.setTextColor(Color.parseColor("#333333"));
            // models comes from BaseModelAdapter and is filled by the page callbacks; the region
            // index is a position in this list, so it names a region only while the list keeps its
            // order.
            tv.setText(models.get(position).getRegionName());
            final TopChartsParam param = ExtraSettingManager.instance.getTopChartsParam();
            if (position == param.getRegionIndex()) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.server_select, 0);
                lastView = tv;
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lastView != null) {
                        lastView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.server_select, 0);
                    lastView = tv;

                    // Example: saved index 3 and a tap on row 5 stores 5, saves it and calls back;
                    // tapping row 3 only closes the pop-up.
                    if (param.getRegionIndex() != position) {
                        param.setRegionIndex(position);
                        ExtraSettingManager.instance.saveTopChartsParam();
                        listener.onClick(null);
                    }
                    dismiss();
                }
            });
            return tv;
        }
    }

}
