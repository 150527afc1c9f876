/*
 * Wraps the default SharedPreferences in a singleton created on first use, with a typed getter and
 * an apply-based saver for each setting. Keys for per-day counters are built by prefixing a date
 * string supplied by the caller to a suffix constant, so each day has its own stored counter. The
 * context comes from DataInitializer.appContext when this class is loaded, so DataInitializer.init
 * must set it before AppPreferences is first touched; otherwise the static field holds null.
 */
package com.prilaren.gta5cheats.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    /**
     * Captured once at class initialization; later reassignments of DataInitializer.appContext are
     * not seen here.
     */
    private static final Context applicationContext = DataInitializer.appContext;

    private static volatile AppPreferences instance;

    //First time use the app
    public static final String PREF_IS_FIRST_TIME_USE = "is_first_time_use";
    public static final boolean DEFAULT_IS_FIRST_TIME_USE = true;

    //The language index of Language setting
    public static final String PREF_LANGUAGE_INDEX = "pref_language_index";
    public static final int DEFAULT_LANGUAGE_INDEX = 0;

    //The number of app open today
    public static final String TODAY_OPEN_NUM = "_today_open_num";
    public static final int DEFAULT_TODAY_OPEN_NUM = 0;

    //Today the specified action is in the number of activity
    public static final String MAIN_ACTIVITY_IN = "_main_activity_in";
    /**
     * Like TODAY_OPEN_NUM, these suffixes are appended to a date string from the caller, so a
     * day's key reads todayDate + "_main_activity_in", and a day with nothing saved reads as
     * DEFAULT_ACTIVE_NUM.
     */
    public static final String QUERY_ACTIVITY_IN = "_query_activity_in";
    public static final String QUERY_ACTIVITY_IN_BY_HOME_KEY = "_query_activity_in_by_home_key";
    public static final int DEFAULT_ACTIVE_NUM = 0;

    /**
     * Stored as a long; a value that was never saved reads back as 0.
     */
    public static final String FIRST_OPEN_DATE = "first_open_date";
    public static final long DEFAULT_FIRST_OPEN_DATE = 0;
    public static final String HAS_GIVED_FIVE_STARS = "has_gived_five_stars";
    public static final boolean DEFAULT_HAS_GIVED_FIVE_STARS = false;

    //Determine the app is be opened this time
    public static final String IS_FIRST_TIME_OPEN = "is_first_time_open";
    public static final boolean DEFAULT_IS_FIRST_TIME_OPEN = true;

    private SharedPreferences sp;

    private AppPreferences(Context applicationContext) {
        // Uses the app-wide default preferences file, so these keys share one namespace with any
        // other code that reads that file.
        sp = PreferenceManager.getDefaultSharedPreferences(applicationContext);
    }

    /**
     * Creates the instance on the first call; each later call returns that same object and the
     * same underlying preferences.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences(applicationContext);
        }
        return instance;
    }

    public int getLanguageIndex() {
        return sp.getInt(PREF_LANGUAGE_INDEX, DEFAULT_LANGUAGE_INDEX);
    }

    public void saveLanguageIndex(int languageIndex) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(PREF_LANGUAGE_INDEX, languageIndex);
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate getLanguageIndex already sees the new index.
        editor.apply();
    }

    public boolean getIsFirstTimeUse() {
        return sp.getBoolean(PREF_IS_FIRST_TIME_USE, DEFAULT_IS_FIRST_TIME_USE);
    }

    public void saveIsFirstTimeUse(boolean isFirstTimeUse) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PREF_IS_FIRST_TIME_USE, isFirstTimeUse);
        editor.apply();
    }

    public int getTodayOpenNum(String todayDate) {
        // For a todayDate of the form yyyy+MM+dd the key is that string followed by
        // "_today_open_num"; a day with no saved count returns 0.
        return sp.getInt(todayDate + TODAY_OPEN_NUM, DEFAULT_TODAY_OPEN_NUM);
    }

    public void saveTodayOpenNum(String todayDate, int num) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(todayDate + TODAY_OPEN_NUM, num);
        editor.apply();
    }

    public boolean getHasGivedFiveStars() {
        return sp.getBoolean(HAS_GIVED_FIVE_STARS, DEFAULT_HAS_GIVED_FIVE_STARS);
    }

    public void saveHasGivedFiveStars(boolean hasGived) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(HAS_GIVED_FIVE_STARS, hasGived);
        editor.apply();
    }

    public long getFirstOpenDate() {
        return sp.getLong(FIRST_OPEN_DATE, DEFAULT_FIRST_OPEN_DATE);
    }

    public void saveFirstOpenDate(long date) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(FIRST_OPEN_DATE, date);
        editor.apply();
    }

    public int getMainActivityInNum(String todayDate) {
        return sp.getInt(todayDate + MAIN_ACTIVITY_IN, DEFAULT_ACTIVE_NUM);
    }

    public void saveMainActivityInNum(String todayDate, int num) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(todayDate + MAIN_ACTIVITY_IN, num);
        editor.apply();
    }

    public boolean getIsFirstTimeOpen() {
        return sp.getBoolean(IS_FIRST_TIME_OPEN, DEFAULT_IS_FIRST_TIME_OPEN);
    }

    public void saveIsFirstTimeOpen(boolean isFirstTime) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IS_FIRST_TIME_OPEN, isFirstTime);
        editor.apply();
    }

    public int getQueryActivityInNum(String todayDate) {
        return sp.getInt(todayDate + QUERY_ACTIVITY_IN, DEFAULT_ACTIVE_NUM);
    }

    public void saveQueryActivityInNum(String todayDate, int num) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(todayDate + QUERY_ACTIVITY_IN, num);
        editor.apply();
    }

    public int getQueryActivityInByHomeKeyNum(String todayDate) {
        return sp.getInt(todayDate + QUERY_ACTIVITY_IN_BY_HOME_KEY, DEFAULT_ACTIVE_NUM);
    }

    /**
     * The word order of the name differs from the getter, but both use the same key, todayDate +
     * QUERY_ACTIVITY_IN_BY_HOME_KEY.
     */
    public void saveQueryActivityByHomeKeyInNum(String todayDate, int num) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(todayDate + QUERY_ACTIVITY_IN_BY_HOME_KEY, num);
        editor.apply();
    }
}
