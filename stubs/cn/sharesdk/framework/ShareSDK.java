package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's entry (not served by any registry): there is nothing to set up.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
