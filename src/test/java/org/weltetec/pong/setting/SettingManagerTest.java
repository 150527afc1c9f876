package org.weltetec.pong.setting;

import android.content.Context;

import com.prilaren.minecraftvideo.youtube.search.param.CategoryParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weltetec.pong.flow.page.response.PageLocalSetting;
import org.weltetec.pong.setting.sp.JsonSp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Settings kept as JSON in a preference file, one shared object per key. */
@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

    /**
     * The raw string as stored, without going through JsonSp.
     */
    static String stored(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void aChangedSettingIsSavedAsJsonAndReadBackAfterARestart() {
        SettingHandler<CategoryParam> handler = SettingManager.instance.get("category", CategoryParam.class);
        // One handler per key: asking again gives the same object.
        assertSame(handler, SettingManager.instance.get("category", CategoryParam.class));
        // nothing stored yet: a fresh object with its defaults
        assertEquals(0, handler.get().getTitleIndex());
        handler.get().setTitleIndex(4);
        assertTrue(handler.save());
        // Only the field set away from its default is stored. The file is named "SettingHandler".
        assertEquals("{\"titleIndex\":4}", stored("SettingHandler", "category"));
        // what a new process reads under the same key
        assertEquals(4, new JsonSp("SettingHandler").get("category", CategoryParam.class).getTitleIndex());

        // a page setting shares its handler's object, so its own save stores the change
        PageLocalSetting page = PageLocalSetting.instance("list");
        // One page setting object per key.
        assertSame(page, PageLocalSetting.instance("list"));
        page.getCurPage().set(2);
        page.save();
        assertEquals(2, new JsonSp("SettingHandler").get("list", PageLocalSetting.class).getCurPage().get());
        page.reset();
        // Reset stores the defaults right away, with curPage first and cacheValid second.
        assertEquals("{\"curPage\":0,\"cacheValid\":true}", stored("SettingHandler", "list"));
    }

    @Test
    public void missingArraysReadEmptyAndUnreadableJsonReadsAsMissing() {
        JsonSp sp = new JsonSp("other");
        // A missing array reads as an empty array, never null.
        assertEquals(0, sp.get("numbers", int[].class).length);
        assertTrue(sp.put("numbers", new int[]{3, 1}));
        assertArrayEquals(new int[]{3, 1}, sp.get("numbers", int[].class));

        // commit writes synchronously, so the broken value is there before the read below.
        RuntimeEnvironment.getApplication().getSharedPreferences("other", Context.MODE_PRIVATE).edit().putString("broken", "{\"titleIndex\":").commit();
        // JSON that cannot be parsed gives a fresh object with defaults, as if the key were
        // missing.
        assertEquals(0, sp.get("broken", CategoryParam.class).getTitleIndex());
        RuntimeEnvironment.getApplication().getSharedPreferences("SettingHandler", Context.MODE_PRIVATE).edit().putString("brokenPage", "{\"curPage\":").commit();
        assertEquals(0, PageLocalSetting.instance("brokenPage").getCurPage().get());
    }
}
