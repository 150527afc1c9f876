/*
 * Holds one game's platforms as four parallel arrays, where index i in each array describes the
 * same platform. getInstance parses each "#"-separated resource entry (platform name, unselected
 * icon name, selected icon name, HTML file name) into those arrays, resolving icon names to
 * drawable ids.
 */
package com.prilaren.gta5cheats.util;

import android.content.Context;

public class GamePlatformData {
    public static final String ITEM_SEPARATOR = "#";
    public String[] platforms;
    public int[] iconsNotSelectedResId;
    public int[] iconsSelectedResId;
    public String[] htmlFileNames;

    private GamePlatformData(String[] platforms, int[] iconsNotSelectedResId, int[] iconsSelectedResId, String[] htmlFileNames) {
        this.platforms = platforms;
        this.iconsNotSelectedResId = iconsNotSelectedResId;
        this.iconsSelectedResId = iconsSelectedResId;
        this.htmlFileNames = htmlFileNames;
    }

    /**
     * Each entry needs at least four parts, e.g. "A#icon_a#icon_a_sel#a.html" gives platform "A",
     * the ids of icon_a and icon_a_sel, and "a.html"; an unknown drawable name resolves to 0, and
     * fewer parts throw ArrayIndexOutOfBoundsException.
     */
    public static GamePlatformData getInstance(String[] datas, Context context) {
        String[] platform = new String[datas.length];
        int[] iconsNotSelectedResId = new int[datas.length];
        int[] iconsSelectedResId = new int[datas.length];
        String[] htmlFileNames = new String[datas.length];

        for (int i = 0; i < datas.length; i++) {
            String[] item = datas[i].split(ITEM_SEPARATOR);
            int iconNotSelectedResId = context.getResources().getIdentifier(item[1], "drawable", context.getPackageName());
            int iconSelectedResId = context.getResources().getIdentifier(item[2], "drawable", context.getPackageName());
            platform[i] = item[0];
            iconsNotSelectedResId[i] = iconNotSelectedResId;
            iconsSelectedResId[i] = iconSelectedResId;
            htmlFileNames[i] = item[3];
        }

        return new GamePlatformData(platform, iconsNotSelectedResId, iconsSelectedResId, htmlFileNames);
    }
}
