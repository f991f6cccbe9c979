/*
 * Robolectric tests that drive the holdings screen through the TradeSession helpers: log in, buy
 * at market, find the row matched by SILVER in the holding list, then press its buttons and wait
 * for toasts or list changes. The first test is refused on an empty close volume, then closes part
 * of the holding, then the rest. The second opens a holding's order detail and sets a stop-profit
 * price there. The @After hook calls TradeSession.close() after every test.
 */
package com.dx168.efsmobile.trade.holding;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.trade.TradeSession;
import com.dx168.efsmobile.trade.widget.NumberSettingView;
import com.nortevio.quotation.CategoryHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;
import java.util.stream.IntStream;

import static com.dx168.efsmobile.trade.TradeSession.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HoldingActivityTest {

    /**
     * Matches a holding row by its quote-name text. It is used alone to find the row, and combined
     * with a weight check to find the row after a partial close.
     */
    private static final Predicate<View> SILVER = row -> text(row, R.id.tv_quote_name).equals("粤贵银9999");

    @After
    public void close() {
        // JUnit runs this after each test, pass or fail.
        TradeSession.close();
    }

    @Test
    public void aHoldingClosesInPartThenInFullButNotForAnEmptyVolume() throws Exception {
        TradeSession.logIn("880001", "123456");
        HoldingActivity holdings = TradeSession.holdings();
        // Buys 2, so the holding can lose 1 in the partial close and still be listed.
        TradeSession.marketBuy("2");
        ViewGroup list = (ViewGroup) holdings.findViewById(R.id.rv_holding);
        View silver = TradeSession.row(list, SILVER);
        // Strips the unit from the held-weight text, so "2kg" parses to 2.0.
        double held = Double.parseDouble(text(silver, R.id.tv_number).replace("kg", ""));
        // Opens the row's close panel. The volume setting and buy button below are looked up in
        // this same row view.
        silver.findViewById(R.id.ll_close_position_btn).performClick();
        NumberSettingView volume = (NumberSettingView) silver.findViewById(R.id.volume_setting);

        // An empty volume must be refused with the insufficient-holding toast, and nothing may be
        // closed.
        volume.clearText();
        silver.findViewById(R.id.btn_buy).performClick();
        TradeSession.confirm();
        Waiting.until(() -> "交易未完成，持仓数量不足".equals(ShadowToast.getTextOfLatestToast()));

        volume.setValue("1");
        silver.findViewById(R.id.btn_buy).performClick();
        TradeSession.confirm();
        // Builds the expected text from a double, so a held weight of 2.0 expects "1.0kg". The row
        // must format its weight the same way.
        String left = (held - 1) + "kg";
        // Looks the row up again by name and reduced weight, since the earlier view may no longer
        // show this holding.
        silver = TradeSession.row(list, SILVER.and(row -> text(row, R.id.tv_number).equals(left)));

        // Closes what remains in full. The wait below passes only when no attached child of the
        // list matches SILVER.
        silver.findViewById(R.id.tv_profit_loss_btn).performClick();
        TradeSession.confirm();
        Waiting.until(() -> IntStream.range(0, list.getChildCount()).noneMatch(i -> SILVER.test(list.getChildAt(i))));
    }

    @Test
    public void aStopProfitAndLossSetOnAHoldingIsListed() throws Exception {
        TradeSession.logIn("880001", "123456");
        HoldingActivity holdings = TradeSession.holdings();
        TradeSession.marketBuy("1");
        // Opens the holding's order detail, which starts another HoldingActivity. Its intent is
        // taken from the shadow below.
        TradeSession.row((ViewGroup) holdings.findViewById(R.id.rv_holding), SILVER)
                .findViewById(R.id.hording_order_detail).performClick();
        Intent started = shadowOf(holdings).getNextStartedActivity();
        // Builds the detail screen from the started intent, so it gets the extras the list row put
        // there.
        HoldingActivity detail = TradeSession.open(HoldingActivity.class, started);

        ViewGroup list = (ViewGroup) detail.findViewById(R.id.lv_holding);
        // Picks a holding whose stop-profit container exists but is hidden, that is, one without a
        // listed stop profit.
        View holding = TradeSession.row(list, row -> row.findViewById(R.id.ll_stop_profit_container) != null
                && row.findViewById(R.id.ll_stop_profit_container).getVisibility() == View.GONE);
        holding.findViewById(R.id.ll_profit_loss_btn).performClick();
        holding.findViewById(R.id.cb_stop_profit_holding_detail).performClick();
        // The cast applies to the price before the addition, so a current price of 4321.5 gives
        // 4321 + 100 = "4421".
        String profit = String.valueOf((int) CategoryHelper.getSnapshotById("PMEC.GDAG").now + 100);
        ((NumberSettingView) holding.findViewById(R.id.nsv_stop_profit_holding_detail)).setValue(profit);
        holding.findViewById(R.id.btn_profit_loss_buy).performClick();

        Waiting.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Finds the updated row by its listed stop-profit text, which must equal the entered
        // string exactly.
        View listed = TradeSession.row(list, row -> row.findViewById(R.id.tv_stop_profit_price) != null
                && text(row, R.id.tv_stop_profit_price).equals(profit));
        assertEquals(View.VISIBLE, listed.findViewById(R.id.ll_stop_profit_container).getVisibility());
        // Only a stop profit was set, so the stop-loss column shows the "--" placeholder.
        assertEquals("--", text(listed, R.id.tv_stop_loss_price));
    }
}
