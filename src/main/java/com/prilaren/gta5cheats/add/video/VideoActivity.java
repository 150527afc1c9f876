package com.prilaren.gta5cheats.add.video;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.prilaren.cheatsforgta5.R;
import com.prilaren.minecraftvideo.ui.subfragment.IGenerateListModel;
import com.prilaren.minecraftvideo.ui.subfragment.ListViewFragment;
import com.prilaren.minecraftvideo.ui.subfragment.ListViewFragmentCollection;
import com.prilaren.minecraftvideo.youtube.search.CacheNameCollection;
import com.prilaren.minecraftvideo.youtube.search.SearchExecutor;
import com.prilaren.minecraftvideo.youtube.search.param.CategoryParam;

/**
 * The cheat-code part's videos: two segments, 0 the guide playlists (GtaGuideSearch) and 1 the
 * popular videos (PopularSearch), each a list on its GtaVideos cache.
 */
public class VideoActivity extends FragmentActivity implements View.OnClickListener {
    private View[] uiSegments = new View[2];
    private ListViewFragmentCollection fragmentCollection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        fragmentCollection = new ListViewFragmentCollection(2, getSupportFragmentManager(), new IGenerateListModel() {
            @Override
            public int generateFragmentId() {
                return R.id.id_content_video;
            }

            @Override
            public ListViewFragment generateListViewFragment(int index) {
                // Both flows read their query from VideoConfig; the param is only carried along.
                return new ListViewFragment(CacheNameCollection.GtaVideos.getCache(index), new CategoryParam());
            }
        });
        uiSegments[0] = findViewById(R.id.guide);
        uiSegments[1] = findViewById(R.id.popular);
        uiSegments[0].setOnClickListener(this);
        uiSegments[1].setOnClickListener(this);
        showSubFragment(0);
    }

    private void showSubFragment(int index) {
        for (int i = 0; i < uiSegments.length; i++) {
            uiSegments[i].setSelected(i == index);
        }
        fragmentCollection.showSubFragment(index);
        SearchExecutor.instance.tryLazyShow(CacheNameCollection.GtaVideos.getCache(index));
    }

    @Override
    public void onClick(View v) {
        showSubFragment(v.getId() == R.id.popular ? 1 : 0);
    }
}
