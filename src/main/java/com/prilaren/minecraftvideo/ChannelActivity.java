/*
 * Shows one channel's detail screen: a header, then three tabs (home sections, videos, playlists)
 * that swap a shared content area. onCreate fills the header from the static channelModel and
 * builds a ListViewFragmentCollection. Its factory gives each tab index a fresh temporary cache,
 * registers the matching search under it and creates the fragment; tab clicks are then wired and
 * tab 0 is shown. The home fragment starts a background section search whose results arrive as
 * ChannelSection_Home events. request and dialog are assigned only when the index-0 fragment is
 * built, and onBackPressed and onDestroy use both.
 */
package com.prilaren.minecraftvideo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilaren.minecraftvideo.config.IntentConfig;
import com.prilaren.minecraftvideo.config.event.EventConfig;
import com.prilaren.minecraftvideo.data.ChannelModel;
import com.prilaren.minecraftvideo.data.SectionModel;
import com.prilaren.minecraftvideo.ui.subfragment.IGenerateListModel;
import com.prilaren.minecraftvideo.ui.subfragment.ListViewFragment;
import com.prilaren.minecraftvideo.ui.subfragment.ListViewFragmentCollection;
import com.prilaren.minecraftvideo.ui.subfragment.SectionLayout;
import com.prilaren.minecraftvideo.ui.subfragment.SectionListViewFragment;
import com.prilaren.minecraftvideo.youtube.search.SearchExecutor;
import com.prilaren.minecraftvideo.youtube.search.flow.sub.ChannelPlaylistSearch;
import com.prilaren.minecraftvideo.youtube.search.flow.sub.ChannelSectionSearch;
import com.prilaren.minecraftvideo.youtube.search.flow.sub.ChannelVideoSearch;
import com.prilaren.minecraftvideo.youtube.search.param.ChannelSectionParam;

import java.io.IOException;
import java.util.ArrayList;

import org.weltetec.pong.event.MainEventDispatcher;
import org.weltetec.pong.event.MainEventHandler;
import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.youtube.R;

public class ChannelActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Static, so the caller must set it before starting this activity; initTop and the fragment
     * factory both read it.
     */
    public static ChannelModel channelModel;
    private ProgressDialog dialog;
    private ChannelSectionSearch request;
    private ListViewFragmentCollection fragmentCollection;
    /**
     * Position matches the fragment index: 0 home, 1 videos, 2 playlists. showSubFragment relies
     * on this when it selects a segment.
     */
    private View[] uiSegments = new View[3];

    /**
     * initFragments must run before setLinstener, because setLinstener ends by calling
     * showSubFragment, which uses fragmentCollection.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        this.initTop();
        this.initFragments();
        this.setLinstener();
    }

    private void initFragments() {
        // The count of 3 matches uiSegments and the three index branches below.
        fragmentCollection = new ListViewFragmentCollection(3, getSupportFragmentManager(), new IGenerateListModel() {
            // Index 0 builds the section list, index 1 the channel videos, and any other index the
            // playlists.
            public ListViewFragment generateListViewFragment(final int index) {
                final CacheName cacheName = CacheName.newTempCache();
                ListViewFragment fragment;
                if (index == 0) {
                    SearchExecutor.instance.registerChannelSectionSearch(cacheName);
                    fragment = createSectionListViewFragment(cacheName);
                } else if (index == 1) {
                    SearchExecutor.instance.registerSearch(new ChannelVideoSearch(cacheName));
                    fragment = createListViewFragment(cacheName, index);
                } else {
                    SearchExecutor.instance.registerSearch(new ChannelPlaylistSearch(cacheName));
                    fragment = createListViewFragment(cacheName, index);
                }
                return fragment;
            }

            @Override
            public int generateFragmentId() {
                return R.id.id_content_section;
            }

            // Videos and playlists both get a ChannelSectionParam holding only the channel id; the
            // search registered under the cache decides what is fetched.
            private ListViewFragment createListViewFragment(CacheName cacheName, int index) {
                ChannelSectionParam param = new ChannelSectionParam();
                param.setChannelId(channelModel.getChannelId());
                ListViewFragment fragment = new ListViewFragment(cacheName, param).buildAssumeRefresh();
                SearchExecutor.instance.tryLazyShow(cacheName);
                return fragment;
            }

            private SectionListViewFragment createSectionListViewFragment(CacheName cacheName) {
                final SectionListViewFragment fragment = new SectionListViewFragment(new ArrayList());
                request = new ChannelSectionSearch(cacheName);//为了在结束详情界面时停止网络请求
                // The listener is registered and dialog is assigned before the thread starts, so
                // the first event cannot be missed or find dialog unset. Every event appends one
                // section layout; only the first finds the dialog showing.
                MainEventDispatcher.instance.register(EventConfig.ChannelSection_Home, new MainEventHandler.IEventListener() {
                    public void onEvent(Message msg) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The event payload must be a SectionModel; any other object makes this
                        // cast throw.
                        SectionModel sectionModel = (SectionModel) msg.obj;
                        fragment.addSectionLayout(SectionLayout.createListView(sectionModel));
                    }
                });
                dialog = new ProgressDialog(ChannelActivity.this);
                // Not cancelable, so the dialog stays until the first section event arrives or
                // the search fails.
                dialog.setCancelable(false);
                dialog.show();
                // The network search runs on its own thread so onCreate is not blocked; sections
                // are delivered back through the ChannelSection_Home event.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            request.searchNetPartByPart(channelModel.getChannelId());
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The dialog belongs to the UI thread, so the failure path posts its
                            // dismissal there instead of calling it from the worker.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                }).start();
                return fragment;
            }

        });
    }

    /**
     * Builds the header: the channel title and the channel's row view. The row's click listener is
     * cleared so it does not react to taps here.
     */
    private void initTop() {
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText(channelModel.getTitle());
        ViewGroup channelDetail = (ViewGroup) this.findViewById(R.id.channel_detail);
        View view = channelModel.getView(0, null, null);
        view.setOnClickListener(null);
        channelDetail.addView(view);
        // Overrides the title set from channelModel above; the intent must carry a
        // ChannelTitleKey extra, or getExtras() may be null.
        title.setText(getIntent().getExtras().getString(IntentConfig.ChannelTitleKey));
        // Selecting the title lets it scroll if its layout uses marquee ellipsizing.
        title.setSelected(true);
    }

    private void setLinstener() {
        uiSegments[0] = this.findViewById(R.id.home);
        uiSegments[1] = this.findViewById(R.id.videos);
        uiSegments[2] = this.findViewById(R.id.playlists);

        uiSegments[0].setOnClickListener(this);
        uiSegments[1].setOnClickListener(this);
        uiSegments[2].setOnClickListener(this);
        this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChannelActivity.this.onBackPressed();
            }
        });
        showSubFragment(0);// 默认显示第一个fragment
    }

    /**
     * Marks only the chosen segment as selected, then shows that fragment. For example, id 1
     * selects videos, deselects home and playlists, and shows fragment 1.
     */
    private void showSubFragment(int id) {
        for (int i = 0; i < uiSegments.length; ++i) {
            if (i == id) {
                uiSegments[i].setSelected(true);
            } else {
                uiSegments[i].setSelected(false);
            }
        }
        fragmentCollection.showSubFragment(id);
    }

    /**
     * Clicks from views other than the three segments fall through and do nothing.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home) {
            this.showSubFragment(0);
        } else if (id == R.id.videos) {
            this.showSubFragment(1);
        } else if (id == R.id.playlists) {
            this.showSubFragment(2);
        }
    }

    /**
     * The search is cancelled before super runs, so the network work stops as the screen closes.
     */
    public void onBackPressed() {
        request.cancel();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closed without back too, e.g. on rotation: the search stops and its dialog goes.
        request.cancel();
        dialog.dismiss();
        super.onDestroy();
    }
}
