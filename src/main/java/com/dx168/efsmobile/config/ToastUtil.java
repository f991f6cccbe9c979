package com.dx168.efsmobile.config;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts with the application context, one at a time: a new toast replaces the one still on
 * screen instead of queueing behind it. init must be called once when the application starts.
 */
public class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();
    private static Context appContext;
    private Toast toast;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public void showToast(String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(appContext, text, duration);
        toast.show();
    }
}
