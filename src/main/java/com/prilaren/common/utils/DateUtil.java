package com.prilaren.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers.
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * The date moved by amount units of the Calendar field, e.g. (d, Calendar.MONTH, -1) is one month earlier.
     */
    public static Date addTime(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }

    /** "yyyy-MM-dd" in the default time zone. */
    public static String formatYMD(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
