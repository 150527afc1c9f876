/*
 * Eager singleton keeping rating state in the preferences file RateDataManager: a rate time as a
 * long defaulting to 0, a flag defaulting to false, and a video play counter.
 */
package com.prilaren.minecraftvideo.data.sp;

import com.prilaren.common.sp.SharedPreferenceUtil;
import com.prilaren.common.sp.SharedPreferenceWrapper;

public class RateDataManager {
    private static final String FileName = "RateDataManager";
    private static final String RATEUS_TIME = "rateusTime";
    private static final String RATE_BOOL = "RATE_BOOL";
    private static final String Video_Play = "Video_Play";
    private static final RateDataManager INSTANCE = new RateDataManager();

    /**
     * The preferences wrapper is registered here, so it is ready as soon as the static INSTANCE
     * exists.
     */
    private RateDataManager() {
        init();
    }

    public static RateDataManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferenceWrapper sharedPreferenceWrapper;

    private void init() {
        sharedPreferenceWrapper = SharedPreferenceUtil.instance.registerSp(FileName);
    }

    public long getRateusTime() {
        return sharedPreferenceWrapper.getLong(RATEUS_TIME, 0);
    }

    public void setRateusTime(long rateusTime) {
        sharedPreferenceWrapper.putLong(RATEUS_TIME, rateusTime);
    }

    public boolean getRateusBool() {
        return sharedPreferenceWrapper.getBoolean(RATE_BOOL, false);
    }

    public void setRateusBool(boolean rate) {
        sharedPreferenceWrapper.putBoolean(RATE_BOOL, rate);
    }

    /**
     * Increments the stored counter and returns the new value, so the first call ever returns 1.
     */
    public long playVideo() {
        long count = sharedPreferenceWrapper.getLong(Video_Play, 0);
        sharedPreferenceWrapper.putLong(Video_Play, count + 1);
        return count + 1;
    }


}
