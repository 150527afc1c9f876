/*
 * Checks that SearchParam's upload-date filter has no window until an index is set, and that each
 * index from 0 to 3 gives a window that starts at local midnight moved back by the matching amount
 * and ends at the moment of the call. getBeforeDate holds the window's start and getAfterDate
 * holds its end.
 */
package com.prilaren.minecraftvideo.youtube.search.param;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The upload-date filter: windows from today's midnight, a day, a week, a month or a year back,
 * up to now; no window while unset.
 */
public class SearchParamTest {

    @Test
    public void dateWindowsStartFromTodaysMidnight() {
        SearchParam param = new SearchParam();
        assertNull(param.getBeforeDate());
        assertNull(param.getAfterDate());
        // Index i pairs fields[i] with amounts[i]: 0 is today's midnight, 1 is seven days back, 2
        // is one month back and 3 is one year back.
        int[] fields = {Calendar.DATE, Calendar.DATE, Calendar.MONTH, Calendar.YEAR};
        int[] amounts = {0, -7, -1, -1};
        for (int i = 0; i < 4; i++) {
            // The end must lie between two clock reads taken around setDateIndex, so it has to be
            // taken during that call.
            long before = System.currentTimeMillis();
            param.setDateIndex(i);
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            start.add(fields[i], amounts[i]);
            assertEquals("date index " + i, start.getTimeInMillis(), param.getBeforeDate().getValue());
            long end = param.getAfterDate().getValue();
            assertTrue(end >= before && end <= System.currentTimeMillis());
        }
    }
}
