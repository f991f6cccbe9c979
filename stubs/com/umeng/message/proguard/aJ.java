package com.umeng.message.proguard;

import android.util.Log;

/**
 * Stand-in for the Umeng push SDK's logger (not served by any registry): writes to the Android log.
 */
public class aJ {

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
