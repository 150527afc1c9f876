package com.prilaren.minecraftvideo.data.option;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.prilaren.common.res.PxUtil;

import org.weltetec.pong.cache.model.IUiModel;
import org.weltetec.youtube.R;

/**
 * One row of the option list; either a bold header or a selectable choice.
 */
public class OptionModel implements IUiModel {
    private static final int SelectDrawResId = R.drawable.server_select;
    public final String text;
    public final boolean isEnable;
    public final int height;
    public final int color;
    private TextView view;
    private boolean selected;

    public OptionModel(String text, boolean isEnable, int height, int color) {
        this.text = text;
        this.isEnable = isEnable;
        this.height = height;
        this.color = color;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is ignored. That means view always
        // points at the most recently built row, which shows the selection kept in selected.
        TextView tv = new TextView(parent.getContext());
        //设置文字垂直居中
        tv.setGravity(Gravity.CENTER_VERTICAL);
        //设置行高
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, this.height);
        tv.setPadding(PxUtil.instance.dp2px(22), 0, PxUtil.instance.dp2px(10), 0);
        tv.setLayoutParams(lp);
        tv.setText(this.text);
        //设置背景颜色
        tv.setBackgroundColor(this.color);
        // The check drawable follows the last reset() or click().
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? SelectDrawResId : 0, 0);


        if (!isEnable) {
            tv.setTextColor(Color.parseColor("#333333"));  //设置字体颜色

            tv.setTextSize(16);  //设置大小
            tv.getPaint().setFakeBoldText(true);
        } else {
            tv.setTextColor(Color.parseColor("#666666"));

            tv.setTextSize(14);
        }
        // Kept so that reset() and click() can change the check mark of the row on screen; before
        // getView has run they only record the selection.
        this.view = tv;

        return tv;
    }


    public void reset() {
        selected = false;
        if (view != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public void click() {
        selected = true;
        // Puts the selection drawable on the right end of the text; reset() removes it again.
        if (view != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, SelectDrawResId, 0);
        }
    }
}
