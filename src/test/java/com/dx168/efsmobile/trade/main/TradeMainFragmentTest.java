/*
 * Drives a buy and a sell from a quote detail screen into the trade tab of MainActivity. Each test
 * starts the local servers, waits for categories, opens MainActivity and a QuoteDetailActivity for
 * PMEC.GDPT, and taps buy or sell. It then logs in with tryLogIn and hands the login's result code
 * back to the detail screen with receiveResult. The tab's ViewPager then shows the buy page (item
 * 0) or the sell page (item 1). The buy test places an order and follows the new holding on item 2
 * as its price moves.
 */
package com.dx168.efsmobile.trade.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.quote.QuoteDetailActivity;
import com.dx168.efsmobile.trade.TradeSession;
import com.dx168.efsmobile.trade.create.BuyFragment;
import com.dx168.efsmobile.trade.create.SellFragment;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.efsmobile.trade.holding.HoldingFragment;
import com.dx168.efsmobile.trade.widget.NumberSettingView;
import com.dx168.trade.TradeHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServers;

import static com.dx168.efsmobile.trade.TradeSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TradeMainFragmentTest {

    @After
    public void close() {
        TradeSession.close();
    }

    /**
     * Buy on a quote detail, which stops the main screen behind it, asks a logged-out user for the
     * trade login, then opens the Trade tab, never shown before, on its buy page with that commodity
     * and the weight that the account's money buys.
     */
    @Test
    public void aMarketBuyFromTheQuoteDetailShowsAsAHoldingWhoseProfitFollowsTheFeed() throws Exception {
        LocalServers.start();
        Waiting.forCategories(RuntimeEnvironment.getApplication());
        MainActivity main = TradeSession.open(MainActivity.class, null);
        // The detail screen takes the commodity from the category_id extra.
        Intent platinum = new Intent().putExtra("category_id", "PMEC.GDPT");
        QuoteDetailActivity detail = TradeSession.open(QuoteDetailActivity.class, platinum);
        detail.findViewById(R.id.ll_buy_container).performClick();
        // The buy tap must ask for a login through startActivityForResult. That request's intent
        // is checked here and answered below.
        Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(TradeLoginActivity.class.getName(), asked.getComponent().getClassName());
        TradeLoginActivity login = TradeSession.tryLogIn("880001", "123456");
        assertTrue(login.isFinishing());
        TradeSession.back();
        // Waits until TradeHelper has trade quotes before the login result is delivered to the
        // detail screen.
        Waiting.until(() -> !TradeHelper.getQuotes(RuntimeEnvironment.getApplication()).isEmpty());
        // Passes the login's own result code, after which the detail screen must finish.
        shadowOf(detail).receiveResult(asked, shadowOf(login).getResultCode(), null);
        assertTrue(detail.isFinishing());
        TradeSession.back();

        TradeMainFragment trade = (TradeMainFragment) main.getSupportFragmentManager().findFragmentByTag("TRADE");
        ViewPager pager = (ViewPager) trade.getView().findViewById(R.id.vp_trade_main);
        // Waits for the pager to sit on the buy page with a child attached, so page() finds a
        // view.
        Waiting.until(() -> pager.getCurrentItem() == 0 && pager.getChildCount() > 0);
        View buy = page(trade, BuyFragment.class);
        // The category label must show the platinum prefix, and the price must have left the "--"
        // placeholder.
        Waiting.until(() -> text(buy, R.id.tv_category).startsWith("粤贵铂") && !text(buy, R.id.tv_sell_buy_price).equals("--"));
        // the maximum weight the account's money buys, from the funds that the page has not fetched
        Waiting.until(() -> Double.parseDouble(text(buy, R.id.max_total_weight)) > 0);
        ((NumberSettingView) buy.findViewById(R.id.volume_setting)).setValue("1");
        buy.findViewById(R.id.btn_buy).performClick();
        TradeSession.confirm();
        Waiting.until(() -> "委托成功".equals(ShadowToast.getTextOfLatestToast()));

        // Item 2 of the pager is the holdings page.
        pager.setCurrentItem(2);
        View holdings = page(trade, HoldingFragment.class);
        View row = TradeSession.row((ViewGroup) holdings.findViewById(R.id.rv_holding),
                holding -> text(holding, R.id.tv_quote_name).equals("粤贵铂9995"));
        double weight = Double.parseDouble(text(row, R.id.tv_number).replace("kg", ""));
        // First price and profit, kept in an effectively final array so the lambdas can read them.
        double[] first = {price(row), profit(row)};
        // Profit must move by the price change × weight × 1000. A move from 300.00 to 300.50 on 1
        // kg adds 0.5 × 1 × 1000 = 500; the 0.011 tolerance allows for two-decimal rounding.
        Waiting.until(() -> price(row) != first[0]);
        // 1 kg of platinum is worth a thousand quoted prices (per gram)
        assertEquals(first[1] + (price(row) - first[0]) * weight * 1000, profit(row), 0.011);
    }

    /**
     * Sell on a quote detail asks a logged-out user for the trade login, then opens the sell page.
     */
    @Test
    public void aSellFromTheQuoteDetailOpensTheSellPageAfterTheTradeLogin() throws Exception {
        LocalServers.start();
        Waiting.forCategories(RuntimeEnvironment.getApplication());
        MainActivity main = TradeSession.open(MainActivity.class, null);
        QuoteDetailActivity detail = TradeSession.open(QuoteDetailActivity.class, new Intent().putExtra("category_id", "PMEC.GDPT"));
        detail.findViewById(R.id.ll_sell_container).performClick();
        Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
        TradeLoginActivity login = TradeSession.tryLogIn("880001", "123456");
        TradeSession.back();
        Waiting.until(() -> !TradeHelper.getQuotes(RuntimeEnvironment.getApplication()).isEmpty());
        shadowOf(detail).receiveResult(asked, shadowOf(login).getResultCode(), null);
        TradeSession.back();

        TradeMainFragment trade = (TradeMainFragment) main.getSupportFragmentManager().findFragmentByTag("TRADE");
        ViewPager pager = (ViewPager) trade.getView().findViewById(R.id.vp_trade_main);
        // The sell tap must land the pager on item 1.
        Waiting.until(() -> pager.getCurrentItem() == 1);
        View sell = page(trade, SellFragment.class);
        Waiting.until(() -> text(sell, R.id.tv_category).startsWith("粤贵铂"));
    }

    /**
     * Returns the view of the first child fragment of the given type. If there is none, the test
     * fails with an AssertionError naming the type.
     */
    private static View page(TradeMainFragment trade, Class<? extends Fragment> type) {
        for (Fragment fragment : trade.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is no page");
    }

    private static double price(View row) {
        // Parses the row's current price. A placeholder such as "--" would throw
        // NumberFormatException.
        return Double.parseDouble(text(row, R.id.tv_now_price));
    }

    private static double profit(View row) {
        // Takes the second space-separated token, so "ab 12.50" gives 12.50. Text without a space
        // throws ArrayIndexOutOfBoundsException.
        return Double.parseDouble(text(row, R.id.tv_profit_loss).split(" ")[1]);
    }
}
