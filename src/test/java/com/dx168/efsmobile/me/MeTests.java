package com.dx168.efsmobile.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.trade.TradeSession;
import com.google.gson.Gson;
import com.nortevio.data.yg.YgLogin;

import com.nortevio.tools.UserHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import localserver.LocalServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the Me tab's tests share: the servers, a session of their own, new users, and the screens
 * they open and close.
 */
class MeTests {

    /**
     * Opens a screen in front as Android would, to be closed by close().
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return TradeSession.open(type, intent);
    }

    /**
     * Closes the screens that open() opened, so that none goes on hearing the bus in the tests
     * after.
     */
    static void close() {
        TradeSession.close();
    }

    /**
     * Starts the servers and leaves nobody logged in, or the user given as the JSON that UserHelper
     * keeps. The user helper of an earlier test (its preferences belong to that test's application)
     * is made again for this test's application first.
     */
    static void session(String userJson) throws Exception {
        LocalServers.start();
        Field instance = UserHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // At once, so that no thread left from an earlier test makes it with its application
        synchronized (UserHelper.class) {
            instance.set(null, null);
            UserHelper.getInstance(RuntimeEnvironment.getApplication());
        }
        android.content.SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_helper", Context.MODE_PRIVATE).edit().clear();
        if (userJson != null) {
            prefs.putString("user", userJson);
        }
        prefs.commit();
    }

    /**
     * A new user of the content server, as its register answer gives it.
     */
    static String registerUser(String phone, String password) throws Exception {
        LocalServers.start();
        String tokenId = ApiFactory.getSmsVerifyApi().getVerifyWithRegister("http://sms.referer.nocaptchacode", phone,
                "register", "3599606", "1", false, true, "").toBlocking().single().data.token.id;
        YgLogin registered = ApiFactory.getUserCenterApi().register(tokenId, phone, LocalServers.lastSmsCode(phone),
                password, "3").toBlocking().single();
        return new Gson().toJson(registered.user);
    }

    /**
     * MainActivity on the Me tab, and the tab's MeFragment.
     */
    static MeFragment openMeTab() {
        Intent intent = new Intent().putExtra("navigateType", MainActivity.NavigateType.ME);
        MainActivity main = open(MainActivity.class, intent);
        return (MeFragment) main.getSupportFragmentManager().findFragmentByTag("ME");
    }

    /**
     * The Me tab once the content server's WeChat user logged in with the login screen's WeChat
     * button.
     */
    static MeFragment wxLogIn() throws Exception {
        MeFragment me = openMeTab();
        LoginActivity login = (LoginActivity) next(me.getActivity(), R.id.tv_login);
        login.ivWxLogin.performClick();
        Waiting.until(login::isFinishing);
        return me;
    }

    /**
     * Taps the view and builds the activity that the tap starts.
     */
    static Activity next(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return open(classOf(intent), intent);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
