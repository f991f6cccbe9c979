package com.umeng.message.proguard;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's delivery statistics (not served by any registry): aP reports a
 * failed response, an unreadable response and a long message list here; nothing is recorded.
 */
public class aN {

    public static void c(Context context, String retCode) {
    }

    public static void d(Context context, String response) {
    }

    public static void f(Context context) {
    }
}
