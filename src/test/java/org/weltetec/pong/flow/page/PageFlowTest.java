/*
 * Tests PageFlow through ScriptedFlow, a persisted VideoModel flow whose net() answers come from a
 * queue and whose listener logs each callback with its result code and the first and last ids. A
 * request goes through allowLocal and the local read, and, when the local data is missing or
 * invalid, through allowNet and the net answer. Other tests check that the stored rows are handed
 * out fifteen at a time, that appends after a restart continue the stored ids, and that a
 * BaseModelSearch pages Top charts by a token kept in shared preferences.
 */
package org.weltetec.pong.flow.page;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilaren.minecraftvideo.data.VideoModel;
import com.prilaren.minecraftvideo.youtube.search.CacheNameCollection;
import com.prilaren.minecraftvideo.youtube.search.flow.ExtraResponse;
import com.prilaren.minecraftvideo.youtube.search.flow.sub.BaseModelSearch;
import com.prilaren.minecraftvideo.youtube.search.param.TopChartsParam;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weltetec.pong.cache.db.inner.JsonDbTable;
import org.weltetec.pong.flow.FlowResultCode;
import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.param.PageRequestType;
import org.weltetec.pong.flow.page.response.PageResponse;
import org.weltetec.pong.json.JsonHelper;
import org.weltetec.youtube.Screen;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the Top charts lists: PageFlow's paths and codes, page slicing, stored ids and tokens. */
@RunWith(RobolectricTestRunner.class)
public class PageFlowTest {
    static final PageRequestParam<Void> FIRST = new PageRequestParam<>(PageRequestType.FirstPage, null);
    static final PageRequestParam<Void> NEXT = new PageRequestParam<>(PageRequestType.NextPage, null);

    /** A persisted video flow whose network answers are given in turn: a list, or an IOException. */
    static class ScriptedFlow extends PageFlow<VideoModel, Void> {
        /**
         * Answers queued for net() and taken in order: a list is returned as a page, and an
         * IOException is thrown.
         */
        final Deque<Object> answers = new ArrayDeque<>();
        /**
         * Callback lines such as "net:Success:v0..v14", cleared at the start of each run.
         */
        final List<String> log = new CopyOnWriteArrayList<>();
        final IPageFlowListener<VideoModel> recorder = new IPageFlowListener<VideoModel>() {
            public void onAllowLocal(PageRequestType t, boolean i, FlowResultCode code) {
                log.add("allowLocal:" + code.log);
            }

            public void onLocalDataArrived(PageRequestType t, boolean i, FlowResultCode code, PageResponse<VideoModel> r) {
                log.add("local:" + code.log + ":" + ids(r.models));
            }

            public void onAllowNet(PageRequestType t, boolean i, FlowResultCode code) {
                log.add("allowNet:" + code.log);
            }

            public void onNetDataArrived(PageRequestType t, boolean i, FlowResultCode code, PageResponse<VideoModel> r) {
                log.add("net:" + code.log + ":" + ids(r.models));
            }
        };

        ScriptedFlow(CacheName cacheName) {
            super(cacheName, VideoModel.class, true);
            // Bound in the constructor, so the recorder sees every request from the first one.
            bindPageListener(recorder);
        }

        @Override
        public PageResponse<VideoModel> net(PageRequestParam<Void> param) throws IOException {
            Object answer = answers.poll();
            if (answer instanceof IOException) {
                throw (IOException) answer;
            }
            return new PageResponse<>((List<VideoModel>) answer, setting);
        }

        /** Runs one request and returns its callbacks once the last one has come. */
        String run(PageRequestParam<Void> param, Object answer) throws Exception {
            log.clear();
            // A null answer queues nothing, for requests the cache alone should serve.
            if (answer != null) {
                answers.add(answer);
            }
            flow(param, true);
            // The wait ends at a final callback: a successful local read, any net answer, or an
            // allow step that refused. A local miss or an invalid cache therefore keeps waiting
            // for the net steps.
            Screen.idleUntil(() -> !log.isEmpty() && log.get(log.size() - 1).matches("(local:Success|net:|allow(Local|Net):(?!Success)).*"));
            return log.toString();
        }
    }

    @BeforeClass
    public static void servers() throws Exception {
        Screen.startServers();
    }

    /**
     * Video i gets the id "v" plus i and BigInteger i as its last constructor argument.
     */
    static List<VideoModel> videos(int from, int to) {
        List<VideoModel> out = new ArrayList<>();
        for (int i = from; i < to; i++) {
            out.add(new VideoModel("v" + i, "", "1:00", "title " + i, "channel", BigInteger.valueOf(i)));
        }
        return out;
    }

    static String ids(List<VideoModel> models) {
        // Gives "-" for an empty list, and otherwise the first and last ids, such as "v0..v14".
        return models.isEmpty() ? "-" : models.get(0).getVideoId() + ".." + models.get(models.size() - 1).getVideoId();
    }

    @Test
    public void localFirstThenNetWithItsResultCodes() throws Exception {
        ScriptedFlow flow = new ScriptedFlow(CacheName.newTempCache());
        // Nothing is stored yet, so the flow goes to the net. Of the 30 videos returned, the first
        // fifteen, v0..v14, are reported.
        assertEquals("[allowLocal:Success, local:NoLocalData:-, allowNet:Success, net:Success:v0..v14]", flow.run(FIRST, videos(0, 30)));
        // A second FirstPage is served from the stored rows with no net step.
        assertEquals("[allowLocal:Success, local:Success:v0..v14]", flow.run(FIRST, null));

        // an invalid cache goes on to the net; a failed request keeps the cache
        flow.makeCacheValid(false);
        // The IOException is reported with the old rows still in place.
        assertEquals("[allowLocal:Success, local:CacheInValid:v0..v14, allowNet:Success, net:IOException:v0..v14]", flow.run(FIRST, new IOException("down")));
        // the failed request no longer blocks the next one
        assertEquals("[allowLocal:Success, local:CacheInValid:v0..v14, allowNet:Success, net:NoNetModelData:v0..v14]", flow.run(FIRST, Collections.emptyList()));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, allowNet reports NoNetWork and the request stops there. The
        // saved info is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("[allowLocal:Success, local:CacheInValid:v0..v14, allowNet:NoNetWork]", flow.run(FIRST, null));
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals("[allowLocal:Success, local:CacheInValid:v0..v14, allowNet:Success, net:Success:v0..v14]", flow.run(FIRST, videos(0, 30)));
    }

    @Test
    public void pagesAreSlicedByFifteenAndAppendsAfterARestartContinueTheStoredIds() throws Exception {
        CacheName name = CacheName.newTempCache();
        ScriptedFlow flow = new ScriptedFlow(name);
        // the net gives 30 a page, the cache hands them out 15 at a time
        flow.run(FIRST, videos(0, 30));
        // NextPage reads the second fifteen, v15..v29, from the 30 stored rows.
        assertEquals("[allowLocal:Success, local:Success:v15..v29]", flow.run(NEXT, null));
        // Past the stored rows the next page goes to the net, and the two new videos come back as
        // v30..v31.
        assertEquals("[allowLocal:Success, local:NoLocalData:-, allowNet:Success, net:Success:v30..v31]", flow.run(NEXT, videos(30, 32)));
        // An empty net answer reports NoNetModelData with no models.
        assertEquals("[allowLocal:Success, local:NoLocalData:-, allowNet:Success, net:NoNetModelData:-]", flow.run(NEXT, Collections.emptyList()));

        // after a restart: a new table object on the stored rows, and a flow with nothing in memory
        JsonDbTable<VideoModel> table = new JsonDbTable<>(name.name, VideoModel.class);
        // Appends v32 and v33 directly through a new table object on the stored name.
        table.appendBatch(videos(32, 34));
        // A fresh flow reading All returns all 34 rows. v33's dbId of 33 shows that the direct
        // appends continued after the ids 0 to 31 the flow had stored.
        List<VideoModel> rows = new ScriptedFlow(name).local(new PageRequestParam<Void>(PageRequestType.All, null)).models;
        assertEquals("v0..v33", ids(rows));
        assertEquals(34, rows.size());
        assertEquals(33, rows.get(33).getDbId());
    }

    @Test
    public void tokenPagingStoresTheTokenAndStopsAtTheLastPage() throws Exception {
        // This month, most viewed, the seeded region US: 32 videos in the catalog
        CacheName name = CacheNameCollection.Topcharts.getCache(2);
        BaseModelSearch<VideoModel, TopChartsParam> search = new BaseModelSearch<>(name, VideoModel.class, true);
        TopChartsParam param = new TopChartsParam();
        // The first page brings 30 of the 32 videos.
        assertEquals(30, search.net(new PageRequestParam<>(PageRequestType.FirstPage, param)).models.size());
        // The response's extra data is saved as JSON in the "SettingHandler" preferences under the
        // cache name plus "ExtraResponse". Its next-page token here is "30".
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("SettingHandler", Context.MODE_PRIVATE).getString(name.name + "ExtraResponse", "");
        assertEquals("30", JsonHelper.toBean(stored, ExtraResponse.class).getNextPageToken());

        // NextPage uses the stored token and gets the remaining two, and a further NextPage
        // returns none.
        assertEquals(2, search.net(new PageRequestParam<>(PageRequestType.NextPage, param)).models.size());
        assertEquals(0, search.net(new PageRequestParam<>(PageRequestType.NextPage, param)).models.size());
    }
}
