package com.prilaren.common.res;

/**
 * Converts dp to pixels with the display density, e.g. 10 dp at density 3.0 gives 30 px.
 */
public class PxUtil {

    public static final PxUtil instance = new PxUtil();

    private PxUtil() {
    }

    public int dp2px(float dp) {
        float density = ResUtil.instance.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
