package com.prilaren.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class StringUtil {

    private StringUtil() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Joins the items with the delimiter, e.g. [a, b] and "," give "a,b"; an empty list gives "".
     */
    public static String join(List<String> items, String delimiter) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    sb.append(delimiter);
                }
                sb.append(items.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * Splits on the literal delimiter, e.g. "a,b" and "," give [a, b]; null or "" gives an empty list.
     */
    public static List<String> split(String s, String delimiter) {
        List<String> ret = new ArrayList<>();
        if (isEmpty(s)) {
            return ret;
        }
        for (String part : s.split(Pattern.quote(delimiter))) {
            ret.add(part);
        }
        return ret;
    }
}
