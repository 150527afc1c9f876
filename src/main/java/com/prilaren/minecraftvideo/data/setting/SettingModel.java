/*
 * Immutable row data for the settings list that builds its own row view. getView creates a fresh
 * TextView on every call, ignoring convertView, sized to the full list width and the stored
 * height, with the drawable on the left of the text.
 */
package com.prilaren.minecraftvideo.data.setting;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.prilaren.common.res.PxUtil;

import org.weltetec.pong.cache.model.IUiModel;

public class SettingModel implements IUiModel {
    public final int drawableResId;
    public final String text;
    public final boolean isEnable;
    public final int height;
    public final View.OnClickListener listener;

    public SettingModel(int drawableResId, String text, boolean isEnable, int height, View.OnClickListener listener) {
        this.drawableResId = drawableResId;
        this.text = text;
        this.isEnable = isEnable;
        this.height = height;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = new TextView(parent.getContext());
        tv.setGravity(Gravity.CENTER_VERTICAL);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        tv.setLayoutParams(lp);
        tv.setText(text);
        tv.setPadding(PxUtil.instance.dp2px(0), 0, 0, 0);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setTextSize(14);
        // Disabled rows, the empty-text separators from SettingAdapter, get a light grey
        // background, enabled rows white.
        if (!isEnable) {
            tv.setBackgroundColor(Color.parseColor("#f7f7f7"));
        } else {
            tv.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        tv.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
        // A null listener leaves the row without a click handler; with one, the TextView itself
        // takes the tap.
        if (listener != null) {
            tv.setOnClickListener(listener);
        }
        return tv;
    }
}
