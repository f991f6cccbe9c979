package com.dx168.efsmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.dx168.trade.TradeProxy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import localserver.LocalServers;

/**
 * The trade screens as a user reaches them: the servers running, the quote categories stored, a
 * trade account of the data file logged in through the trade login screen. The Me tab's tests open
 * and close their screens here too.
 */
public class TradeSession {

    /**
     * The screens opened, the one in front last.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Opens a screen in front of the others as Android would: the one in front so far pauses, and
     * stops once the new one shows.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<?> behind = opened.isEmpty() ? null : opened.get(opened.size() - 1);
        if (behind != null) {
            behind.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        T activity = controller.setup().get();
        if (behind != null) {
            behind.stop();
        }
        return activity;
    }

    /**
     * Leaves the screen in front, as back does: the screen behind it starts again and resumes.
     */
    public static void back() {
        ActivityController<?> leaving = opened.remove(opened.size() - 1);
        leaving.pause();
        ShadowLooper.idleMainLooper();
        opened.get(opened.size() - 1).restart().resume();
        leaving.stop().destroy();
    }

    /**
     * Runs what the last click posted (ButterKnife's clicks stay off until then), closes the
     * screens that open() opened, so that none goes on hearing the bus and the quote feed, and
     * logs the trade account out.
     */
    public static void close() {
        ShadowLooper.idleMainLooper();
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (i == opened.size() - 1) {
                opened.get(i).pause();
            }
            opened.get(i).stop().destroy();
        }
        opened.clear();
        TradeProxy.getInstance().release();
    }

    /**
     * Returns the login screen once it toasted the outcome: closing on success.
     */
    public static TradeLoginActivity tryLogIn(String account, String password) throws Exception {
        LocalServers.start();
        Waiting.forCategories(RuntimeEnvironment.getApplication());
        TradeLoginActivity login = open(TradeLoginActivity.class, null);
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
     * The holdings screen, once it shows the account's money.
     */
    public static HoldingActivity holdings() throws Exception {
        HoldingActivity holdings = open(HoldingActivity.class, null);
        TextView exchange = (TextView) holdings.findViewById(R.id.tv_exchange);
        Waiting.until(() -> !exchange.getText().toString().equals("--"));
        return holdings;
    }

    /**
     * The buy page, once it shows the market price with the commodity's fixed spread added.
     */
    public static CreateOrderActivity buyPage() throws Exception {
        CreateOrderActivity buy = open(CreateOrderActivity.class,
                CreateOrderActivity.buildIntent(RuntimeEnvironment.getApplication(), Operation.BUY));
        TextView price = (TextView) buy.findViewById(R.id.tv_sell_buy_price);
        TextView rule = (TextView) buy.findViewById(R.id.tv_sell_buy_price_rule);
        Waiting.until(() -> !price.getText().toString().equals("--") && rule.getText().toString().contains(" + "));
        return buy;
    }

    /**
     * Buys a volume of the buy page's first category at the market price, confirming it, and
     * leaves the buy page.
     */
    public static void marketBuy(String volume) throws Exception {
        CreateOrderActivity buy = buyPage();
        ((NumberSettingView) buy.findViewById(R.id.volume_setting)).setValue(volume);
        buy.findViewById(R.id.btn_buy).performClick();
        confirm();
        Waiting.until(() -> "委托成功".equals(ShadowToast.getTextOfLatestToast()));
        back();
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
