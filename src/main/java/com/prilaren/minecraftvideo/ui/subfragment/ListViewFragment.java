/*
 * Wraps a RefreshListView, built from a cache name and a search parameter, in a support Fragment.
 * The builder methods configure the list after construction. onCreateView inflates the layout and
 * hands it to the list, and onDestroy releases the list. Each refresh request notifies the adapter
 * at once. It also registers a callback with the shared native-ad generator, which notifies the
 * adapter again when ads load.
 */
package com.prilaren.minecraftvideo.ui.subfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilaren.common.res.InflateUtil;
import com.prilaren.fbnativead.FBNativeAdViewGenerator;
import com.prilaren.minecraftvideo.youtube.search.SearchExecutor;

import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.ui.list.RefreshListView;
import org.weltetec.youtube.R;

public class ListViewFragment extends Fragment {
    private RefreshListView<BaseModel> refreshListView;
    private CacheName cacheName;

    /**
     * The no-argument constructor leaves refreshListView null; the framework uses it to rebuild
     * the fragment after a restart, and onCreateView then removes that copy, since its host builds
     * its own.
     */
    public ListViewFragment() {
    }

    /**
     * P lets any search parameter type pass straight to RefreshListView. cacheName is kept only
     * for makeCacheValid.
     */
    public <P> ListViewFragment(CacheName cacheName, P searchParam) {
        Log.e("PlaylistModel", "ListViewFragment");

        this.refreshListView = new RefreshListView<>(cacheName, searchParam);
        this.cacheName = cacheName;
    }

    /**
     * Both builder methods return this so calls chain after the two-argument constructor. On a
     * fragment from the no-argument constructor they throw NullPointerException.
     */
    public ListViewFragment buildAssumeRefresh(){
        this.refreshListView.buildAssumeRefresh();
        return this;
    }

    public ListViewFragment buildForbidLoad(){
        this.refreshListView.buildForbidLoad();
        return this;
    }

    /**
     * Passes the cache's name to the shared SearchExecutor. This needs cacheName, which only the
     * two-argument constructor sets.
     */
    public void makeCacheValid(){
        SearchExecutor.instance.makeCacheValid(this.cacheName.name, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (refreshListView == null) { // rebuilt by the framework: no list to show
            // commit only schedules the removal. Returning null leaves the fragment without a view
            // meanwhile.
            getFragmentManager().beginTransaction().remove(this).commit();
            return null;
        }
        // Uses the shared InflateUtil inflater instead of the one passed in. attachToRoot is false
        // because the fragment manager adds the view to container itself.
        View result = InflateUtil.instance.getLayoutInflater().inflate(R.layout.fragment_inner_listview, container, false);

        // The list view is attached to the inflated layout here; the adapter, built with
        // refreshListView, is set on it now.
        this.refreshListView.buildInflate(this.getActivity(), result);

        return result;
    }

    @Override
    public void onDestroy() {
        // The null check skips release for a fragment rebuilt without a list.
        if (refreshListView != null) {
            refreshListView.release();
        }
        super.onDestroy();
    }

    /**
     * ListViewFragmentCollection calls this after each show and on explicit refresh. The ad
     * listener is registered even when there is no list.
     */
    public void listViewAdapterNotifyDataSetChanged(){
        if(refreshListView != null) {
            Log.e("PlaylistModel", "notifyDataSetChanged");
            refreshListView.getListViewAdapter().notifyDataSetChanged();
        }
        addFBNativeOnAdsLoadedListener();
    }

    private void addFBNativeOnAdsLoadedListener() {
        // The anonymous listener holds this fragment, so a later ads-loaded callback refreshes
        // this fragment's adapter while it still has a list.
        FBNativeAdViewGenerator.getInstance().setOnAdsLoadedListener(new FBNativeAdViewGenerator.OnAdsLoadedListener() {
            @Override
            public void onAdsLoaded() {
                if(refreshListView != null) {
                    Log.e("PlaylistModel", "ListViewFragment onAdsLoaded notifyDataSetChanged");
                    refreshListView.getListViewAdapter().notifyDataSetChanged();                }
            }
        });
    }

}
