package com.dx168.efsmobile.me;

import android.content.Context;

import com.nortevio.tools.UserHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServers;

/**
 * What the Me tab's tests share: the servers, a session of their own and waiting for the app's
 * answers on the main looper.
 */
class MeTests {

    /**
     * Starts the servers and leaves nobody logged in, or the user and WeChat profile given as the
     * JSON that UserHelper keeps. The user helper of an earlier test (its preferences belong to that
     * test's application) is dropped first.
     */
    static void session(String userJson, String weixinJson) throws Exception {
        LocalServers.start();
        Field instance = UserHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        android.content.SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_helper", Context.MODE_PRIVATE).edit();
        if (userJson != null) {
            prefs.putString("user", userJson);
        }
        if (weixinJson != null) {
            prefs.putString("weixin", weixinJson);
        }
        prefs.commit();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
