package com.hyphenate.util;

import android.content.Context;

/**
 * Stand-in for the Hyphenate chat SDK's screen density helper (the SDK is a cloud messaging
 * service that no registry serves).
 */
public class DensityUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
