package com.nortevio.chart.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Heights of the system bars, as the system's dimensions give them; 0 where it has none.
 */
public class DisplayUtil {

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    public static int getStatusHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
