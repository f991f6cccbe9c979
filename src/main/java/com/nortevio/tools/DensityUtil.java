package com.nortevio.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts dp and sp sizes to pixels for the current display.
 */
public class DensityUtil {

    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static float sp2px(Resources resources, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }

    /**
     * dp2px rounded to whole pixels.
     */
    public static int convertDpToPx(Context context, float dp) {
        return Math.round(dp2px(context.getResources(), dp));
    }
}
