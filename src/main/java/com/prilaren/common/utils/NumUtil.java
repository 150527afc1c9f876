package com.prilaren.common.utils;

import java.util.Locale;

/**
 * Number formatting.
 */
public class NumUtil {

    private NumUtil() {
    }

    /** Groups thousands with commas, e.g. 1234567 gives "1,234,567". */
    public static String numberWithDelimiter(long number) {
        return String.format(Locale.US, "%,d", number);
    }
}
