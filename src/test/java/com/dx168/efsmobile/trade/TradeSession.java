package com.dx168.efsmobile.trade;

import android.widget.EditText;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.trade.TradeHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServers;

/**
 * The servers running, the quote categories stored, and a trade account of the data file logged in
 * through the trade login screen.
 */
public class TradeSession {

    public static void logIn(String account, String password) throws Exception {
        LocalServers.start();
        Waiting.forCategories(RuntimeEnvironment.getApplication());
        TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_confirm).performClick();
        Waiting.until(TradeHelper::isTradeLogin);
    }
}
