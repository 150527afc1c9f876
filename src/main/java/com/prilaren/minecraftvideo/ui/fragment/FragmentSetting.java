package com.prilaren.minecraftvideo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prilaren.common.res.ResUtil;
import com.prilaren.minecraftvideo.data.setting.SettingAdapter;

import org.weltetec.youtube.R;

/**
 * Settings page: the rows of the setting array; each row handles its own click through the
 * listener SettingListenerCollection gave it.
 */
public class FragmentSetting extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initTitle(view);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        // Built here, after MainActivity has run SettingListenerCollection.init.
        listView.setAdapter(new SettingAdapter());
        return view;
    }

    private void initTitle(View v) {
        TextView title = (TextView) v.findViewById(R.id.title);
        // Entry 3 of the menu array is this page's title, so reordering that array changes the
        // heading shown here.
        title.setText(ResUtil.instance.getStringArray(R.array.menu)[3]);
    }
}
