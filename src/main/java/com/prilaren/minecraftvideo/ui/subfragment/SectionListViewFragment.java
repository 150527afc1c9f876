/*
 * A ListViewFragment that shows several ListViews stacked in one LinearLayout instead of a
 * RefreshListView. Each time the view is created, the lists held in listViews are moved into the
 * new container. addSectionLayout then appends further lists to the current container. The
 * parent's onCreateView is never called.
 */
package com.prilaren.minecraftvideo.ui.subfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prilaren.common.res.InflateUtil;

import java.util.ArrayList;
import java.util.List;

import org.weltetec.youtube.R;

public class SectionListViewFragment extends ListViewFragment {
    /**
     * Starts empty, so the no-argument constructor shows an empty container.
     */
    private List<ListView> listViews = new ArrayList<>();
    private LinearLayout sectionContainer;

    public SectionListViewFragment() {
    }

    public SectionListViewFragment(List<ListView> listViews) {
        // Stores the caller's list reference itself. Later changes to that list appear the next
        // time the view is created.
        this.listViews = listViews;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = InflateUtil.instance.getLayoutInflater().inflate(R.layout.section_first_fragment, container, false);

        sectionContainer = (LinearLayout) result.findViewById(R.id.section_container);

        for(ListView lv : listViews) {
            // A view rebuilt later takes the lists back from the container of the one before.
            if (lv.getParent() != null) {
                ((ViewGroup) lv.getParent()).removeView(lv);
            }
            sectionContainer.addView(lv);
        }

        return result;
    }

    /**
     * Needs onCreateView to have run, since sectionContainer is null before then. The added list
     * is not stored in listViews.
     */
    public void addSectionLayout(SectionLayout layout){
        sectionContainer.addView(layout.getListView());
    }
}
