package com.dx168.efsmobile.me.gesturelock;

import android.content.Context;
import android.text.TextUtils;

import com.dx168.efsmobile.utils.PreferenceKey;
import com.nortevio.tools.SharedPreferenceUtil;

/**
 * The gesture lock of each trade account, kept in the app's preferences: its pattern (the indexes
 * 0 to 8 of the points drawn, in order), the wrong tries left and when the last try was used up.
 */
public class LockUtil {

    public static final int MAX_ERROR_TIMES = 5;
    /**
     * After the last wrong try the lock takes no input for ten minutes.
     */
    private static final long COOLDOWN = 10 * 60 * 1000;
    private static final String KEY_PWD = "gesturePwd";

    /**
     * The pattern of the account, or null while it has none.
     */
    public static int[] getPwd(Context context, String account) {
        String saved = SharedPreferenceUtil.getString(context, KEY_PWD + account, "");
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        String[] points = saved.split(",");
        int[] indexs = new int[points.length];
        for (int i = 0; i < points.length; i++) {
            indexs[i] = Integer.parseInt(points[i]);
        }
        return indexs;
    }

    /**
     * Whether the account's trade screens are locked by a pattern.
     */
    public static boolean getPwdStatus(Context context, String account) {
        return getPwd(context, account) != null;
    }

    /**
     * Locks the account with this pattern, with every try left.
     */
    public static void savePwd(Context context, String account, int[] indexs) {
        StringBuilder saved = new StringBuilder();
        for (int index : indexs) {
            saved.append(saved.length() == 0 ? "" : ",").append(index);
        }
        SharedPreferenceUtil.saveString(context, KEY_PWD + account, saved.toString());
        initConfig(context, account);
    }

    /**
     * Drops the account's pattern: its trade screens are no longer locked.
     */
    public static void clearPwd(Context context, String account) {
        SharedPreferenceUtil.saveString(context, KEY_PWD + account, "");
        initConfig(context, account);
    }

    /**
     * False during the ten minutes after the last wrong try.
     */
    public static boolean canSetLock(Context context, String account) {
        long cooldown = SharedPreferenceUtil.getLong(context, PreferenceKey.KEY_SET_GESTURE_COOLDOWN + account, 0);
        return System.currentTimeMillis() - cooldown >= COOLDOWN;
    }

    public static int getErrorTimes(Context context, String account) {
        return SharedPreferenceUtil.getInt(context, PreferenceKey.KEY_SET_GESTURE_ERRORTIME + account, MAX_ERROR_TIMES);
    }

    public static void saveErrorTimes(Context context, String account, int errorTimes) {
        SharedPreferenceUtil.saveInt(context, PreferenceKey.KEY_SET_GESTURE_ERRORTIME + account, errorTimes);
    }

    public static void saveCooldown(Context context, String account, long time) {
        SharedPreferenceUtil.saveLong(context, PreferenceKey.KEY_SET_GESTURE_COOLDOWN + account, time);
    }

    /**
     * Every try left and no cooldown.
     */
    public static void initConfig(Context context, String account) {
        saveErrorTimes(context, account, MAX_ERROR_TIMES);
        saveCooldown(context, account, 0);
    }
}
