/*
 * Tells whether the app runs in the foreground by finding, among the processes ActivityManager
 * reports, the one named like the package and checking its importance.
 */
package com.nortevio.tools;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtil {

    /**
     * True unless this app's process is currently in the foreground. Safe to call from any thread.
     */
    public static boolean isAppBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // No process list, or no process named like the package, counts as background.
        return true;
    }
}
