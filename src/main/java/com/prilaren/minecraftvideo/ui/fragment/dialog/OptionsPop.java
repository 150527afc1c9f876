/*
 * Bottom pop-up that lets the user pick sort, date and duration options for search through an
 * OptionAdapter list. Cancel just closes it. Done copies the adapter's three choices into
 * SearchParam, saves them and calls back, but only when at least one choice differs.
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
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prilaren.common.res.ScreenUtil;
import com.prilaren.minecraftvideo.data.option.OptionAdapter;
import com.prilaren.minecraftvideo.youtube.search.param.ExtraSettingManager;
import com.prilaren.minecraftvideo.youtube.search.param.SearchParam;

import java.util.List;

import org.weltetec.youtube.R;

/**
 * 选项界面
 */
public class OptionsPop extends PopupWindow {
    private Activity activity;

    @SuppressLint("InflateParams")
    public OptionsPop(Activity activity, final View.OnClickListener listener) {
        this.activity = activity;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Sized to the activity content height and shown from the bottom, so it covers the content
        // area.
        this.setHeight(ScreenUtil.instance.getActivityContentHeight(activity));
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        LayoutInflater mInflater = LayoutInflater.from(activity);
        ViewGroup rootView = (ViewGroup) mInflater.inflate(R.layout.dialog_option, null);

        final ListView lv = (ListView) rootView.findViewById(R.id.server);
        final OptionAdapter adapter = new OptionAdapter();
        lv.setAdapter(adapter);
        // The adapter is also the item click listener, so it records the choices itself and Done
        // reads them back through getClickResults.
        lv.setOnItemClickListener(adapter);

        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SearchParam param = ExtraSettingManager.instance.getSearchParam();
                // Positions 0, 1 and 2 hold the sort, date and duration choices, so the list needs
                // at least three entries. Example: saved indexes 2, 0, 1 and results 2, 1, 1
                // change only the date index, so the param is saved once and the listener fires
                // once with a null view.
                List<Integer> clickResults = adapter.getClickResults();
                boolean hasChoice = false;
                if (param.getSortIndex() != clickResults.get(0)) {
                    hasChoice = true;
                    param.setSortIndex(clickResults.get(0));
                }
                if (param.getDateIndex() != clickResults.get(1)) {
                    hasChoice = true;
                    param.setDateIndex(clickResults.get(1));
                }
                if (param.getDurationIndex() != clickResults.get(2)) {
                    hasChoice = true;
                    param.setDurationIndex(clickResults.get(2));
                }

                if (hasChoice) {
                    ExtraSettingManager.instance.saveSearchParam();
                    listener.onClick(null);
                }
            }
        });

        lv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes initChoice run only once, on the first draw
                // after the list has laid out; returning true lets that draw go ahead.
                lv.getViewTreeObserver().removeOnPreDrawListener(this);

                adapter.initChoice();
                return true;
            }
        });

        this.setContentView(rootView);
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
