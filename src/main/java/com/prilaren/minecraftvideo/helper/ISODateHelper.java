package com.prilaren.minecraftvideo.helper;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date helpers for the YouTube data.
 */
public class ISODateHelper {
    private static final Pattern Duration = Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

    /**
     * ISO-8601 duration to a clock text: "PT1H2M3S" gives "1:02:03", "PT4M5S" gives "4:05",
     * "PT45S" gives "0:45". Days count as 24 hours. Text that is no duration comes back unchanged.
     */
    public static String iso2String(String isoDuration) {
        Matcher m = Duration.matcher(isoDuration);
        // The whole text must match. Weeks, years, months and fractional seconds do not, so
        // "PT1.5S" comes back unchanged. "P" alone matches and gives "0:00".
        if (!m.matches()) {
            return isoDuration;
        }
        // "P1DT2H" gives 26 hours: 1 day times 24, plus 2.
        long hours = num(m.group(1)) * 24 + num(m.group(2));
        long minutes = num(m.group(3));
        long seconds = num(m.group(4));
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    private static long num(String group) {
        // A part left out of the text counts as zero.
        return group == null ? 0 : Long.parseLong(group);
    }

    /**
     * Today at 00:00:00.000, local time.
     */
    public static Date getTimesmorning() {
        // Uses the default time zone, so midnight is local midnight.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
