package com.prilaren.common.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilaren.common.init.UtilsInitiator;

import java.util.Map;

/**
 * A private SharedPreferences file of the application context, opened on each use so a wrapper
 * may be registered before UtilsInitiator is initialised.
 */
public class SharedPreferenceWrapper {

    private final String name;

    SharedPreferenceWrapper(String name) {
        this.name = name;
    }

    private SharedPreferences sp() {
        return UtilsInitiator.instance.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public Map<String, ?> getAll() {
        return sp().getAll();
    }
}
