/*
 * Shows the videos of one playlist in a pull-to-refresh list. onCreate reads the title and
 * playlist id from the intent extras and registers a playlist-item search under a fresh temporary
 * cache. It binds a RefreshListView to that cache and parameter, then requests the first page.
 * onDestroy releases the list.
 */
package com.prilaren.minecraftvideo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilaren.minecraftvideo.config.IntentConfig;
import com.prilaren.minecraftvideo.data.VideoModel;
import com.prilaren.minecraftvideo.youtube.search.SearchExecutor;
import com.prilaren.minecraftvideo.youtube.search.param.PlaylistItemParam;

import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.param.PageRequestType;
import org.weltetec.pong.ui.list.RefreshListView;
import org.weltetec.youtube.R;

public class PlaylistActivity extends Activity {
    //页面刷新时使用的控件
    RefreshListView<VideoModel> refreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        TextView title = (TextView) this.findViewById(R.id.title);
        Bundle bundle = this.getIntent().getExtras();
        title.setText(bundle.getString(IntentConfig.PlaylistTitleKey));
        title.setSelected(true);// 出发滚动
        this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PlaylistActivity.this.onBackPressed();
            }
        });
        // The intent must carry PlaylistTitleKey and PlaylistIdKey extras; with a null bundle, the
        // title lookup above throws.
        String playlistId = bundle.getString(IntentConfig.PlaylistIdKey);
        CacheName cache = CacheName.newTempCache();

        // The search is registered under the cache before tryUpdate asks for a page by cache.name.
        SearchExecutor.instance.registerPlaylistItemSearch(cache);
        PlaylistItemParam param = new PlaylistItemParam();
        param.setPlaylistitemId(playlistId);
        // The list view and the first-page request below share this param object, so both query
        // the same playlist.
        refreshListView = new RefreshListView<>(cache, param);
        refreshListView.buildInflate(this, this.findViewById(R.id.swipe_container));
        // FirstPage starts loading from the beginning of the playlist once the list view is
        // inflated.
        SearchExecutor.instance.tryUpdate(cache.name, new PageRequestParam<>(PageRequestType.FirstPage, param));
    }

    @Override
    protected void onDestroy() {
        // Releases the list view created in onCreate before the activity goes away.
        refreshListView.release();
        super.onDestroy();
    }

}
