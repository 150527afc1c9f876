/*
 * Tells whether a key is being entered for the first time, using a per-key counter in a
 * preferences file named after this class.
 */
package com.prilaren.minecraftvideo.data.sp;

import com.prilaren.common.sp.SharedPreferenceUtil;
import com.prilaren.common.sp.SharedPreferenceWrapper;

public class FirstEnterSp {
    private static final String FileName = FirstEnterSp.class.getSimpleName();
    private static final SharedPreferenceWrapper sp = SharedPreferenceUtil.instance.registerSp(FileName);

    public static final FirstEnterSp instance = new FirstEnterSp();

    private FirstEnterSp() {
    }

    /**
     * True only when no count was stored yet; every call still increments it.
     */
    public boolean enter(String key) {
        int count = sp.getInt(key, 0);
        sp.putInt(key, count + 1);
        return count == 0;
    }
}
