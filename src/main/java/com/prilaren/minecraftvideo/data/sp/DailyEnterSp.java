/*
 * Counts how many times a key is entered on the current day, kept in a preferences file named
 * after this class.
 */
package com.prilaren.minecraftvideo.data.sp;

import com.prilaren.common.sp.SharedPreferenceUtil;
import com.prilaren.common.sp.SharedPreferenceWrapper;
import com.prilaren.common.utils.DateUtil;

import java.util.Date;

public class DailyEnterSp {
    private static final String FileName = DailyEnterSp.class.getSimpleName();
    private static final SharedPreferenceWrapper sp = SharedPreferenceUtil.instance.registerSp(FileName);

    public static final DailyEnterSp instance = new DailyEnterSp();

    private DailyEnterSp() {
    }

    /**
     * Reads the last stored day before overwriting it with today, then clears the count when they
     * differ, so the first call on a new day returns 1. For example, three calls on one day return
     * 1, 2 and 3, and the next day's first call returns 1 again. The key splash is stored as
     * splashday and splashcount.
     */
    public int enter(String enterKey) {
        String enterDayKey = createEnterDayKey(enterKey);
        String enterCountKey = createEnterCountKey(enterKey);

        String daily = sp.getString(enterDayKey, "");
        String formatYMD = DateUtil.formatYMD(new Date());
        sp.putString(enterDayKey, formatYMD);

        if (!formatYMD.equals(daily)) {
            sp.remove(enterCountKey);
        }
        int count = getEnterCount(enterKey) + 1;
        sp.putInt(enterCountKey, count);
        return count;
    }

    private int getEnterCount(String enterKey) {
        return sp.getInt(createEnterCountKey(enterKey), 0);
    }

    private String createEnterDayKey(String enterKey) {
        return enterKey + "day";
    }

    private String createEnterCountKey(String enterKey) {
        return enterKey + "count";
    }
}
