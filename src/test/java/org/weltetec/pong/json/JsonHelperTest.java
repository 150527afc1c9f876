/*
 * Each test builds an object, sets some fields and passes it to roundTrip, whose expected key list
 * shows which fields reach the JSON; fields left out, such as the modified flag, take their
 * initial values on the object read back.
 */
package org.weltetec.pong.json;

import com.prilaren.minecraftvideo.data.ChannelModel;
import com.prilaren.minecraftvideo.data.PlaylistModel;
import com.prilaren.minecraftvideo.data.RegionModel;
import com.prilaren.minecraftvideo.data.VideoModel;
import com.prilaren.minecraftvideo.youtube.search.flow.ExtraResponse;
import com.prilaren.minecraftvideo.youtube.search.param.CategoryParam;
import com.prilaren.minecraftvideo.youtube.search.param.TopChartsParam;

import org.junit.Test;
import org.weltetec.pong.flow.page.response.PageLocalSetting;

import java.math.BigInteger;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every class stored as JSON (the list models in the database, the settings in preferences) comes back whole, data fields only. */
public class JsonHelperTest {

    /** Writes, reads back and writes again, checks the stored keys and values, and returns the object read back. */
    static <T> T roundTrip(T value, String expectedFields) throws Exception {
        String json = JsonHelper.toJson(value);
        // Reads into the value's runtime class, so the cast to T holds.
        T back = (T) JsonHelper.toBean(json, value.getClass());
        // A second write equal to the first shows nothing was lost or added on the way back.
        assertEquals(json, JsonHelper.toJson(back));
        // Parsed as a plain map and sorted by key in a TreeMap, so the expected string does not
        // depend on the key order JsonHelper writes.
        assertEquals(expectedFields, new TreeMap<>(JsonHelper.toBean(json, Map.class)).toString());
        return back;
    }

    @Test
    public void listModelsKeepTheirDataAndTheirDbIdButNoListener() throws Exception {
        // The view count is above the long range, so it must stay a BigInteger; the title is
        // stored without its surrounding spaces.
        VideoModel video = new VideoModel("v1", "thumb", "3:07", " title ", "channel", new BigInteger("12345678901234567890"));
        video.setDbId(4);
        video.setAd(true);
        VideoModel videoBack = roundTrip(video, "{channelTitle=channel, dbId=4, isAd=true, thumbnail=thumb, videoId=v1, videoTime=3:07, videoTitle=title, viewCount=12345678901234567890}");
        assertEquals(new BigInteger("12345678901234567890"), videoBack.getViewCount());

        // ONE lands in videoCount and TEN in viewCount.
        roundTrip(new ChannelModel("c1", "thumb", "name", BigInteger.ONE, BigInteger.TEN), "{channelId=c1, dbId=0, thumbnail=thumb, title=name, videoCount=1, viewCount=10}");
        roundTrip(new PlaylistModel("p1", "thumb", "list", 25L), "{dbId=0, isAd=false, itemCount=25, playlistId=p1, thumbnail=thumb, title=list}");
        RegionModel region = roundTrip(new RegionModel("DE", "Germany"), "{dbId=0, regionCode=DE, regionName=Germany}");
        // getJson gives the same string as JsonHelper.toJson.
        assertEquals(JsonHelper.toJson(region), region.getJson());

        // names the class no longer has are skipped
        assertEquals("DE", JsonHelper.toBean("{\"regionCode\":\"DE\",\"gone\":1}", RegionModel.class).getRegionCode());
    }

    @Test
    public void settingsKeepTheirStateButNotTheirHandlersOrRuntimeFlags() throws Exception {
        PageLocalSetting setting = new PageLocalSetting();
        setting.getCurPage().set(3);
        setting.setCacheValid(false);
        setting.setModified(false);
        // modified is not stored, so the object read back has it true although false was written.
        PageLocalSetting settingBack = roundTrip(setting, "{cacheValid=false, curPage=3}");
        assertEquals(3, settingBack.getCurPage().get());
        assertTrue(settingBack.isModified());

        ExtraResponse response = new ExtraResponse();
        response.seteTag("tag");
        response.setNextPageToken("30");
        response.setSetting(setting);
        // The setting held by the response is not stored either.
        roundTrip(response, "{eTag=tag, nextPageToken=30}");

        TopChartsParam topCharts = new TopChartsParam();
        topCharts.setRegionIndex(2);
        topCharts.setOrderIndex(0);
        // no getter runs: getRegion would ask the region cache
        TopChartsParam topBack = roundTrip(topCharts, "{dateIndex=2, orderIndex=0, regionIndex=2}");
        assertEquals("date", topBack.getOrder());

        CategoryParam category = new CategoryParam();
        category.setTitleIndex(5);
        assertEquals(5, roundTrip(category, "{titleIndex=5}").getTitleIndex());
    }
}
