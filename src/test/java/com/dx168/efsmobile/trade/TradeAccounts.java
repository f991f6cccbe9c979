package com.dx168.efsmobile.trade;

import android.widget.EditText;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeProxy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServers;

/**
 * Logs the trade server's data-file accounts in through the trade login screen, with the servers
 * running.
 */
public class TradeAccounts {

    /**
     * Returns the login screen once it toasted the outcome: closing on success.
     */
    public static TradeLoginActivity tryLogIn(String account, String password) throws Exception {
        LocalServers.start();
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.btn_confirm).performClick();
        Waiting.until(() -> ShadowToast.shownToastCount() > toasts);
        return login;
    }

    /**
     * Logs in and waits for the market's status, which the trade screens read.
     */
    public static void logIn(String account, String password) throws Exception {
        tryLogIn(account, password);
        Waiting.until(() -> TradeHelper.isTradeLogin() && TradeHelper.getMarketStatus(RuntimeEnvironment.getApplication()) != null);
    }

    /**
     * Runs what the last click posted (ButterKnife's clicks stay off until then) and closes the
     * trade connection.
     */
    public static void logOut() {
        ShadowLooper.idleMainLooper();
        TradeProxy.getInstance().release();
    }
}
