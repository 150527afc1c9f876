/*
 * Builds the rows of a settings list from the setting string array and serves them to a ListView,
 * one SettingModel per entry. Each row gets a drawable looked up by the name setting_ plus its
 * index, a height of 45dp when its text is non-empty or 25dp when empty, and the click listener at
 * the same index. Empty-text rows act as disabled separators through isEnabled.
 * SettingListenerCollection.init must run before this adapter is constructed, because its static
 * listeners are copied here at that moment.
 */
package com.prilaren.minecraftvideo.data.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilaren.common.res.PxUtil;
import com.prilaren.common.res.ResUtil;
import com.prilaren.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.weltetec.youtube.R;

public class SettingAdapter extends BaseAdapter {
    String[] settings = ResUtil.instance.getStringArray(R.array.setting);
    View.OnClickListener[] listeners = new View.OnClickListener[settings.length];

    List<SettingModel> models = new ArrayList<>();

    public SettingAdapter() {
        initListener();
        for (int i = 0; i < settings.length; i++) {
            int drawableResId = ResUtil.instance.getResIdByName("setting_" + i, "drawable");
            String text = settings[i];
            boolean isEnable = StringUtil.isNotEmpty(text);
            int height = isEnable ? PxUtil.instance.dp2px(45f) : PxUtil.instance.dp2px(25f);
            models.add(new SettingModel(drawableResId, text, isEnable, height, listeners[i]));
        }
    }

    /**
     * Assumes the setting array has at least six entries, or writing index 5 throws; entries past
     * the sixth keep a null listener.
     */
    private void initListener() {
        listeners[0] = null;
        listeners[1] = SettingListenerCollection.adListener;
        listeners[2] = null;
        listeners[3] = SettingListenerCollection.shareListener;
        listeners[4] = SettingListenerCollection.rateListener;
        listeners[5] = SettingListenerCollection.feedbackListener;
    }


    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public boolean isEnabled(int position) {
        return models.get(position).isEnable;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return models.get(position).getView(position, convertView, parent);
    }
}
