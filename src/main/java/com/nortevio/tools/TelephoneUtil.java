package com.nortevio.tools;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class TelephoneUtil {

    /**
     * A stable id for this device that does not expose the raw id: the name-based (MD5) UUID of
     * the device's ANDROID_ID.
     */
    public static String getEncodedDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
    }
}
