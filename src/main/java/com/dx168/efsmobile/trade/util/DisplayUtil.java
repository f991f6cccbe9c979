package com.dx168.efsmobile.trade.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * The device's navigation keys and bar.
 */
public class DisplayUtil {

    /**
     * Whether the device has hardware back and menu keys, and so no navigation bar on screen.
     */
    public static boolean checkDeviceHasEntityKey(Activity activity) {
        return ViewConfiguration.get(activity).hasPermanentMenuKey()
                || KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /**
     * The height of the on-screen navigation bar in pixels, 0 when the system names none.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
