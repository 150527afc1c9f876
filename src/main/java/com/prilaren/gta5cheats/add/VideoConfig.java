package com.prilaren.gta5cheats.add;

import com.prilaren.cheatsforgta5.R;
import com.prilaren.gta5cheats.util.AppPreferences;
import com.prilaren.gta5cheats.util.DataInitializer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Video search settings per app language, read once from res/raw/video_config.json: the query and
 * region of the popular search and the guide playlists in display order.
 */
public class VideoConfig {
    private static PlaylistLanguage[] configs;

    /**
     * The entry of the picked language; the first entry when that language has none.
     */
    public static PlaylistLanguage getConfig() {
        PlaylistLanguage[] all = loadConfigs();
        String prefix = DataInitializer.languageInfos
                .get(AppPreferences.getInstance().getLanguageIndex()).getPrefix();
        for (PlaylistLanguage config : all) {
            if (prefix.equals(config.language)) {
                return config;
            }
        }
        return all[0];
    }

    private static synchronized PlaylistLanguage[] loadConfigs() {
        if (configs == null) {
            try (InputStream in = DataInitializer.appContext.getResources().openRawResource(R.raw.video_config)) {
                configs = new ObjectMapper().readValue(in, PlaylistLanguage[].class);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read video_config", e);
            }
        }
        return configs;
    }

    public static class PlaylistLanguage {
        /** Language prefix, as in the language_name array. */
        public String language;
        /** Search query. */
        public String q;
        /** Region code. */
        public String l;
        public List<PlaylistItem> items = new ArrayList<>();

        /**
         * The playlist ids in config order.
         */
        public List<String> toIds() {
            List<String> ids = new ArrayList<>(items.size());
            for (PlaylistItem item : items) {
                ids.add(item.id);
            }
            return ids;
        }
    }

    public static class PlaylistItem {
        public String id;
        public String name;

        public String getName() {
            return name;
        }
    }
}
