/*
 * Builds a standalone ListView for one SectionModel. The adapter is filled with the model's first
 * part, and a head showing the section name plus a clickable foot are added only when that part
 * has rows. The list's height is set from a fixed per-row dimension rather than measured. Tapping
 * the foot fetches another part: it is appended and the height recomputed, or an empty part shows
 * a no-more-data toast.
 */
package com.prilaren.minecraftvideo.ui.subfragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prilaren.common.init.UtilsInitiator;
import com.prilaren.common.res.InflateUtil;
import com.prilaren.common.res.PxUtil;
import com.prilaren.common.res.ResUtil;
import com.prilaren.common.res.ToastUtil;
import com.prilaren.minecraftvideo.data.SectionModel;

import java.util.List;

import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.pong.cache.model.adapter.BaseModelAdapter;
import org.weltetec.youtube.R;

public class SectionLayout {

    /**
     * Read once when the class loads, so UtilsInitiator must be initialised before any
     * SectionLayout is created.
     */
    private static final Context context = UtilsInitiator.instance.getApplicationContext();
    private BaseModelAdapter<BaseModel> adapter;
    private SectionModel model;
    private ListView lv;
    private TextView head;

    /**
     * head is only set in createHeadView, so this throws NullPointerException for a section whose
     * first part was empty.
     */
    public void setHead(String title){
        head.setText(title);
    }

    public SectionLayout(SectionModel model) {
        this.model = model;
        this.adapter = new BaseModelAdapter<>();
        // loadMore calls getSectionPart again and appends whatever that later call returns.
        this.adapter.initData(model.getSectionPart());

        lv = new ListView(context);
        lv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // A section with no rows gets no head or foot, so it has nothing to tap for more.
        if(adapter.getCount() != 0) {
            // A null data object and false make the header unselectable.
            lv.addHeaderView(createHeadView(lv), null, false);
            lv.addFooterView(createFootView(lv));
        }
        lv.setAdapter(adapter);
        lv.setHeaderDividersEnabled(false);
        // Must follow setAdapter: the height method reads listView.getAdapter(), and before that
        // call it is null, so no height would be set.
        setListViewHeightBasedOnChildren(lv);
    }

    public static SectionLayout createListView(SectionModel model){
        return new SectionLayout(model);
    }

    public ListView getListView(){
        return lv;
    }

    private ViewGroup createHeadView(ListView parent) {
        ViewGroup vg = (ViewGroup) InflateUtil.instance.getLayoutInflater().inflate(R.layout.section_head, parent, false);

        head = (TextView) vg.findViewById(R.id.head);

        head.setText(model.getSectionName());
        head.setSelected(true);
        return vg;
    }

    private TextView createFootView(ListView parent) {
        TextView foot = (TextView) InflateUtil.instance.getLayoutInflater().inflate(R.layout.section_foot, parent, false);
        foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        return foot;
    }

    public void loadMore(){
        List<BaseModel> list = model.getSectionPart();
        // An empty part leaves the adapter and height unchanged.
        if(list.size() == 0){
            ToastUtil.instance.show(R.string.nomoredata);
        }else {
            // The height is fixed rather than wrap-content, so it is recomputed after every
            // append.
            adapter.addData(list);
            setListViewHeightBasedOnChildren(lv);
        }
    }

    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter != null) {

            int totalHeight = 0;

            // Data items only: header and footer views are excluded.
            int count = lv.getHeaderViewsCount() + lv.getFooterViewsCount();
            // Example: 10 rows with head and foot give getCount 12 and count 2, so size is 10.
            int size = listAdapter.getCount() - count;
            for (int i = 0; i < size; i++) {
                // Every row counts as video_listitem_height, and each float addition is truncated
                // to int by the compound assignment.
                totalHeight += ResUtil.instance.getResources().getDimension(R.dimen.video_listitem_height);
            }

            // Get total height of all item dividers.
            int dividersHeight = listView.getDividerHeight() * (listAdapter.getCount() - 1);

            // Set list height.
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Example: 10 rows at 80 px with a 1 px divider give 800 + 11 + dp2px(60) pixels.
            params.height = totalHeight + dividersHeight + PxUtil.instance.dp2px(15*4);

            // LinearLayout params match the LinearLayout container that SectionListViewFragment
            // adds these lists to.
            listView.setLayoutParams(params);
        }

    }
}
