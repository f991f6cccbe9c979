/*
 * Every call looks the preferences up afresh and saves one key per edit with apply, which updates
 * memory at once and writes to disk later, so a read right after a save already sees the new
 * value.
 */
package com.nortevio.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes single values in the app's default preferences, or in a named preferences file
 * where a name is given.
 */
public class SharedPreferenceUtil {

    public static SharedPreferences getSharedPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    public static SharedPreferences getSharedPreference(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSharedPreference(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The default comes back when the key is absent; a key saved under another type makes the read
     * throw ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSharedPreference(context).getBoolean(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        getSharedPreference(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSharedPreference(context).getInt(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        getSharedPreference(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSharedPreference(context).getLong(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        getSharedPreference(context).edit().putString(key, value).apply();
    }

    /**
     * Writes into the preferences file called name instead of the default one.
     */
    public static void saveString(Context context, String name, String key, String value) {
        // Only strings have a writer for a named file here; such values are read back through
        // getSharedPreference(context, name).
        getSharedPreference(context, name).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSharedPreference(context).getString(key, defValue);
    }
}
