package com.dx168.efsmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.trade.create.CreateOrderActivity;
import com.dx168.efsmobile.trade.holding.HoldingActivity;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.efsmobile.trade.menu.Operation;
import com.dx168.efsmobile.trade.widget.NumberSettingView;
import com.dx168.trade.TradeHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import localserver.LocalServers;

/**
 * The trade screens as a user reaches them: the servers running, the quote categories stored, a
 * trade account of the data file logged in through the trade login screen.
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

    /**
     * The holdings screen, once it shows the account's money.
     */
    public static HoldingActivity holdings() throws Exception {
        HoldingActivity holdings = Robolectric.buildActivity(HoldingActivity.class).setup().get();
        TextView exchange = (TextView) holdings.findViewById(R.id.tv_exchange);
        Waiting.until(() -> !exchange.getText().toString().equals("--"));
        return holdings;
    }

    /**
     * The buy page, once it shows the market price.
     */
    public static CreateOrderActivity buyPage() throws Exception {
        CreateOrderActivity buy = Robolectric.buildActivity(CreateOrderActivity.class,
                CreateOrderActivity.buildIntent(RuntimeEnvironment.getApplication(), Operation.BUY)).setup().get();
        TextView price = (TextView) buy.findViewById(R.id.tv_sell_buy_price);
        Waiting.until(() -> !price.getText().toString().equals("--"));
        return buy;
    }

    /**
     * Buys a volume of the buy page's first category at the market price, confirming it.
     */
    public static void marketBuy(String volume) throws Exception {
        CreateOrderActivity buy = buyPage();
        ((NumberSettingView) buy.findViewById(R.id.volume_setting)).setValue(volume);
        buy.findViewById(R.id.btn_buy).performClick();
        confirm();
        Waiting.until(() -> "委托成功".equals(ShadowToast.getTextOfLatestToast()));
        buy.finish();
    }

    /**
     * Taps the confirm button of the dialog shown last.
     */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The first row of a list that matches, once there is one.
     */
    public static View row(ViewGroup list, Predicate<View> matches) throws Exception {
        View[] found = new View[1];
        Waiting.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (matches.test(list.getChildAt(i))) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
