/*
 * Bottom pop-up listing the top-charts order names from a string array, with the saved order index
 * marked by the server_select drawable. Tapping a row moves the mark to that row. If the order
 * index changed, the tap stores and saves the new index in TopChartsParam and calls the caller's
 * listener with a null view. The pop-up closes after every tap.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilaren.common.res.PxUtil;
import com.prilaren.common.res.ResUtil;
import com.prilaren.common.res.ScreenUtil;
import com.prilaren.minecraftvideo.youtube.search.param.ExtraSettingManager;
import com.prilaren.minecraftvideo.youtube.search.param.TopChartsParam;

import org.weltetec.youtube.R;

/**
 * 排序方式选择界面
 */
public class OrderPop extends PopupWindow {
    private Activity activity;

    @SuppressLint("InflateParams")
    public OrderPop(Activity activity, final View.OnClickListener listener) {
        this.activity = activity;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ScreenUtil.instance.getActivityContentHeight(activity));
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        LayoutInflater mInflater = LayoutInflater.from(activity);
        ViewGroup rootView = (ViewGroup) mInflater.inflate(R.layout.dialog_order, null);

        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ListView lv = (ListView) rootView.findViewById(R.id.server);
        // The caller's listener goes to the adapter, since a row tap, not a Done button, confirms
        // the choice.
        lv.setAdapter(new DataAdapter(listener));

        this.setContentView(rootView);
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private class DataAdapter extends BaseAdapter {
        private View.OnClickListener listener;
        String[] orders = ResUtil.instance.getStringArray(R.array.topcharts_order);

        /**
         * Last row that carried the mark, so a tap can clear it before marking itself; it is set
         * while building the row that matches the saved index.
         */
        TextView lastView = null;

        private DataAdapter(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return orders.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; rows are built by position from orders in
            // getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new TextView is made on every call and convertView is ignored, so each row gets a
            // fresh click listener bound to its own position.
            final TextView tv = new TextView(parent.getContext());
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(PxUtil.instance.dp2px(22), 0, PxUtil.instance.dp2px(10), 0);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PxUtil.instance.dp2px(45));
            tv.setLayoutParams(lp);
            tv.setTextSize(16);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setText(orders[position]);
            // Fetched per row and kept by the click listener, which compares the order index at
            // click time, not at build time.
            final TopChartsParam param = ExtraSettingManager.instance.getTopChartsParam();
            if (position == param.getOrderIndex()) {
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

                    // Example: saved index 0 and a tap on row 2 stores 2, saves it and calls back;
                    // tapping row 0 again only closes the pop-up.
                    if (param.getOrderIndex() != position) {
                        param.setOrderIndex(position);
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
