package com.dx168.efsmobile;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava asks the system class loader for Android's Build to learn whether it runs on Android.
 * Under Robolectric that finds the android-all copy on the test class path, which cannot
 * initialise outside the sandbox; this answers from the sandbox's Build instead.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public static boolean isAndroid() {
        return true;
    }

    @Implementation
    public static int getAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
