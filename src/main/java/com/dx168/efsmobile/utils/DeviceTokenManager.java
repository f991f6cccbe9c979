package com.dx168.efsmobile.utils;

import android.content.Context;

/**
 * Keeps the binding between this device's push token and the signed-in user.
 */
public class DeviceTokenManager {
    private static final String PREFERENCES = "device_token";

    /**
     * Drops the binding on logout, so the next user's sign-in binds the token afresh.
     */
    public static void clearUser(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
