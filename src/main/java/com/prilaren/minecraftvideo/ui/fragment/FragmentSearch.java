/*
 * Search screen with a query box and three result segments, videos, channels and playlists, each
 * shown as a ListViewFragment in one container and bound to its own search cache. The shared
 * SearchParam from ExtraSettingManager holds the query and the selected segment, and both are
 * saved whenever they change. A new query, or the options popup's callback, calls makeCacheValid
 * on all three fragments and requests the first page only for the selected segment; other segments
 * are shown lazily when selected.
 */
package com.prilaren.minecraftvideo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.prilaren.common.input.InputUtil;
import com.prilaren.common.res.ResUtil;
import com.prilaren.common.utils.CloneUtil;
import com.prilaren.common.utils.StringUtil;
import com.prilaren.minecraftvideo.analysis.GAManager;
import com.prilaren.minecraftvideo.ui.custom.XEditText;
import com.prilaren.minecraftvideo.ui.fragment.dialog.OptionsPop;
import com.prilaren.minecraftvideo.ui.subfragment.IGenerateListModel;
import com.prilaren.minecraftvideo.ui.subfragment.ListViewFragment;
import com.prilaren.minecraftvideo.ui.subfragment.ListViewFragmentCollection;
import com.prilaren.minecraftvideo.youtube.search.CacheNameCollection;
import com.prilaren.minecraftvideo.youtube.search.SearchExecutor;
import com.prilaren.minecraftvideo.youtube.search.param.ExtraSettingManager;
import com.prilaren.minecraftvideo.youtube.search.param.SearchParam;

import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.param.PageRequestType;
import org.weltetec.pong.ui.list.listener.IRefreshCollectionListener;
import org.weltetec.youtube.R;

public class FragmentSearch extends Fragment implements View.OnClickListener {
    /**
     * Indexed like the fragments in fragmentCollection: 0 videos, 1 channels, 2 playlists.
     */
    private View uiSegments[] = new View[3];

    private ListViewFragmentCollection fragmentCollection;

    private SearchParam param;

    private IRefreshCollectionListener refreshCollectionListener = new IRefreshCollectionListener() {
        @Override
        public void onRefreshCollection() {
            // Does nothing while the query is empty. The loop bound 3 matches the segment count
            // given to fragmentCollection.
            if (!StringUtil.isEmpty(param.getQ())) {
                for (int i = 0; i < 3; i++) {
                    fragmentCollection.getFragment(i).makeCacheValid();
                }
                // Only the selected segment gets a first-page request, built from a copy of param.
                SearchExecutor.instance.tryUpdate(getCacheName(param.getVideoTypeIndex()).name, new PageRequestParam<>(PageRequestType.FirstPage, CloneUtil.cloneObject(param)));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the fragment generator and listeners, created later in onCreateView,
        // see the saved query and segment.
        param = ExtraSettingManager.instance.getSearchParam();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be built before initListener, whose showSubFragment call uses it; its fragments go
        // into the id_content_search container.
        fragmentCollection = new ListViewFragmentCollection(3, getFragmentManager(), new IGenerateListModel() {
            @Override
            public int generateFragmentId() {
                return R.id.id_content_search;
            }

            @Override
            public ListViewFragment generateListViewFragment(int index) {
                return new ListViewFragment(getCacheName(index), param);
            }
        });

        View view = inflater.inflate(R.layout.fragment_search, container, false);
        initTitle(view);
        initListener(view);
        return view;
    }

    private void initListener(View v) {
        uiSegments[0] = v.findViewById(R.id.videos);
        uiSegments[1] = v.findViewById(R.id.channels);
        uiSegments[2] = v.findViewById(R.id.playlists);
        uiSegments[0].setOnClickListener(this);
        uiSegments[1].setOnClickListener(this);
        uiSegments[2].setOnClickListener(this);

        // Restores the saved segment; uiSegments must already be filled above, as this loops over
        // all three.
        showSubFragment(param.getVideoTypeIndex());


        v.findViewById(R.id.options).setOnClickListener(this);

        // Assigned here before the editor listener that reads it is registered.
        editText = (XEditText) v.findViewById(R.id.search);
        editText.setText(param.getQ());

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other actions return false so the
                // default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputUtil.instance.hideInput(editText);
                    search();
                    return true;
                }
                return false;
            }
        });

    }

    private void initTitle(View v) {
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(ResUtil.instance.getStringArray(R.array.menu)[2]);
    }


    /**
     * Marks exactly one segment selected, saves the index, switches the shown fragment, and asks
     * for a lazy show of its cache only when a query exists.
     */
    private void showSubFragment(int index) {
        for (int i = 0; i < uiSegments.length; i++) {
            if (i == index) {
                uiSegments[i].setSelected(true);
            } else {
                uiSegments[i].setSelected(false);
            }
        }

        param.setVideoTypeIndex(index);
        ExtraSettingManager.instance.saveSearchParam();
        fragmentCollection.showSubFragment(index);
        if (StringUtil.isNotEmpty(param.getQ())) {
            SearchExecutor.instance.tryLazyShow(getCacheName(param.getVideoTypeIndex()));
        }
    }


    XEditText editText;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.options) {
            popOptions();
        } else if (id == R.id.videos) {
            showSubFragment(0);
        } else if (id == R.id.channels) {
            showSubFragment(1);
        } else if (id == R.id.playlists) {
            showSubFragment(2);
        }
    }

    private CacheName getCacheName(int index) {
        return CacheNameCollection.Searchs.getCache(index);
    }

    private void search() {
        String newQ = editText.getText().toString();
        // A refresh happens only for a non-empty query that differs from the saved one; searching
        // the same text twice does nothing the second time.
        boolean needRefresh = StringUtil.isNotEmpty(newQ) && !newQ.equals(param.getQ());

        if (needRefresh) {
            param.setQ(newQ);
            ExtraSettingManager.instance.saveSearchParam();
            refreshCollectionListener.onRefreshCollection();
            GAManager.instance.sendEvent("Click_Search");
        }
    }

    private void popOptions() {
        new OptionsPop(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's callback reruns the current query through the same refresh path,
                // which skips when no query is saved.
                refreshCollectionListener.onRefreshCollection();
            }
        }).show();
    }

}
