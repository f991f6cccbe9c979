package com.dx168.efsmobile.utils;

import android.os.Looper;

public class ThreadPreconditions {

    /**
     * Throws IllegalStateException when called off the main thread.
     */
    public static void checkOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("This method must be called on the main thread");
        }
    }
}
