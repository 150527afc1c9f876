package com.prilaren.common.sp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one SharedPreferenceWrapper per preference file name.
 */
public class SharedPreferenceUtil {

    public static final SharedPreferenceUtil instance = new SharedPreferenceUtil();

    private final Map<String, SharedPreferenceWrapper> sps = new ConcurrentHashMap<>();

    private SharedPreferenceUtil() {
    }

    public SharedPreferenceWrapper registerSp(String name) {
        SharedPreferenceWrapper sp = sps.get(name);
        if (sp == null) {
            sp = new SharedPreferenceWrapper(name);
            SharedPreferenceWrapper old = sps.putIfAbsent(name, sp);
            if (old != null) {
                sp = old;
            }
        }
        return sp;
    }
}
