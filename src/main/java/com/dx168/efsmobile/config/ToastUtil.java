package com.dx168.efsmobile.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. Called off the main thread, e.g. from a
     * server's answer, the toast is shown on the main thread.
     */
    public void showToast(final String text, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(text, duration);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(appContext, text, duration);
        toast.show();
    }
}
