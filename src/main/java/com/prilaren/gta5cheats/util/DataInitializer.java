/*
 * Loads app-wide lookup tables from resource arrays into static lists once per process and keeps
 * the application context for other classes such as AppPreferences. Order in init matters:
 * appContext is set first because every loader reads resources through it, and initLanguageSetting
 * runs after initLanguageInfos because it searches that list. On the first run ever, the device
 * locale is mapped to a language index and saved. Last, today's date is formatted into the string
 * used as a prefix for per-day preference keys.
 */
package com.prilaren.gta5cheats.util;

import android.content.Context;

import com.prilaren.cheatsforgta5.R;
import com.prilaren.gta5cheats.language.LanguageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DataInitializer {
    public static Context appContext;
    public static final String ITEM_SEPARATOR = "#";
    /**
     * The plus signs are literal separators, giving a four-digit year, two-digit month and
     * two-digit day joined by "+".
     */
    public static final String WORKOUT_DATE_FORMAT = "yyyy+MM+dd";
    public static String todayDate = "";
    public static ArrayList<Integer> gtaTypeIconResIds = new ArrayList<>();
    public static ArrayList<Integer> gtaTitleIconResIds = new ArrayList<>();
    public static ArrayList<String> gtaTypePrefix = new ArrayList<>();
    public static ArrayList<GamePlatformData> gamePlatformDatas = new ArrayList<>();
    public static ArrayList<LanguageInfo> languageInfos = new ArrayList<>();

    /**
     * Makes repeat calls to init do nothing, so the lists are not appended a second time.
     */
    private static boolean hasInitialized = false;

    public static void init(Context applicationContext) {
        if (!hasInitialized) {
            appContext = applicationContext;
            initGtaIconResIds();
            initGtaTitleResIds();
            initGtaTypePrefix();
            initGamePlatformDatas();
            initLanguageInfos();
            initLanguageSetting();
            initTodayDate();
            hasInitialized = true;
        }
    }

    private static void initGtaIconResIds() {
        String[] iconNames = appContext.getResources().getStringArray(R.array.gta_image_name);
        for (String name : iconNames) {
            // getIdentifier returns 0 when no drawable has this name, and that 0 is still added,
            // so list positions stay aligned with the resource array.
            int resId = appContext.getResources().getIdentifier(name, "drawable", appContext.getPackageName());
            gtaTypeIconResIds.add(resId);
        }
    }

    private static void initGtaTitleResIds() {
        String[] iconNames = appContext.getResources().getStringArray(R.array.gta_type_title_icon);
        for (String name : iconNames) {
            int resId = appContext.getResources().getIdentifier(name, "drawable", appContext.getPackageName());
            gtaTitleIconResIds.add(resId);
        }
    }

    private static void initGtaTypePrefix() {
        String[] prefix = appContext.getResources().getStringArray(R.array.gta_type);
        for (String s : prefix) {
            gtaTypePrefix.add(s);
        }
    }

    private static void initGamePlatformDatas() {
        String[] vDatas = appContext.getResources().getStringArray(R.array.gta_type_v_platform);
        String[] ivDatas = appContext.getResources().getStringArray(R.array.gta_type_iv_platform);
        String[] sanDatas = appContext.getResources().getStringArray(R.array.gta_type_san_andreas_platform);
        String[] viceDatas = appContext.getResources().getStringArray(R.array.gta_type_vice_city_platform);

        // The added order is V, IV, San Andreas, Vice City, and each list position refers to that
        // game.
        gamePlatformDatas.add(GamePlatformData.getInstance(vDatas, appContext));
        gamePlatformDatas.add(GamePlatformData.getInstance(ivDatas, appContext));
        gamePlatformDatas.add(GamePlatformData.getInstance(sanDatas, appContext));
        gamePlatformDatas.add(GamePlatformData.getInstance(viceDatas, appContext));
    }

    private static void initLanguageInfos() {
        String[] datas = appContext.getResources().getStringArray(R.array.language_name);
        for (int i = 0; i < datas.length; i++) {
            // Each entry must have at least three "#"-separated parts, or info[2] throws
            // ArrayIndexOutOfBoundsException; the first three parts are passed to LanguageInfo in
            // order.
            String[] info = datas[i].split(ITEM_SEPARATOR);
            languageInfos.add(new LanguageInfo(info[0], info[1], info[2]));
        }
    }

    /**
     * Returns the position of the first entry whose prefix equals localePrefix exactly, or -1 when
     * none does; localePrefix must not be null.
     */
    public static int indexInLanguages(String localePrefix) {
        for (int i = 0; i < languageInfos.size(); i++) {
            String prefix = languageInfos.get(i).getPrefix();
            if (localePrefix.equals(prefix)) {
                return i;
            }
        }
        return -1;
    }

    private static void initLanguageSetting() {
        String locale = Locale.getDefault().toString();
        String phone_default_locale_prefix;

        // Locale.toString gives language_COUNTRY, so only "es_ES" is kept whole; any other locale
        // is cut to its language part, e.g. "pt_BR" becomes "pt" and "en" stays "en".
        if (locale.equals("es_ES")) {
            phone_default_locale_prefix = "es_ES";
        } else {
            phone_default_locale_prefix = locale.split("_")[0];
        }

        // Runs only on the first launch; afterwards the saved index is kept even if the device
        // locale changes.
        if (AppPreferences.getInstance().getIsFirstTimeUse()) {
            AppPreferences.getInstance().saveIsFirstTimeUse(false);
            int result = indexInLanguages(phone_default_locale_prefix);
            // A locale with no matching entry falls back to index 0, the first entry of
            // language_name.
            if (result == -1) {
                AppPreferences.getInstance().saveLanguageIndex(0);
            } else {
                AppPreferences.getInstance().saveLanguageIndex(result);
            }
        }
    }

    private static void initTodayDate() {
        // Uses the device's default locale and time zone and is computed only during init, so it
        // stays at the day of that call for the rest of the process.
        todayDate = new SimpleDateFormat(WORKOUT_DATE_FORMAT, Locale.getDefault()).format(new Date());
    }
}
