/*
 * Places orders through TradeSession against the local servers. One account places a limit buy,
 * checks the commission in the confirm dialog, finds the order among today's orders and cancels
 * it. Another account is refused for lack of funds before any confirm. The @After hook closes the
 * opened screens and logs out, so the next test starts without a session.
 */
package com.dx168.efsmobile.trade.create;

import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.trade.TradeSession;
import com.dx168.efsmobile.trade.menu.OperationType;
import com.dx168.efsmobile.trade.order.widget.SwitchView;
import com.dx168.efsmobile.trade.util.TradeUtil;
import com.dx168.efsmobile.trade.widget.NumberSettingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dx168.efsmobile.trade.TradeSession.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CreateOrderActivityTest {

    @After
    public void close() {
        TradeSession.close();
    }

    @Test
    public void aLimitOrderShowsInTodaysOrdersAndIsCancelled() throws Exception {
        TradeSession.logIn("880001", "123456");
        TradeSession.holdings();
        CreateOrderActivity buy = TradeSession.buyPage();
        ((SwitchView) buy.findViewById(R.id.sv_price_type)).getChildAt(1).performClick();
        // Switching to the limit price type fills in the upper limit. The order price is 40 below
        // it, and Integer.parseInt requires the limit text to be a whole number.
        Waiting.until(() -> !text(buy, R.id.tv_price_up_limit).equals("--"));
        String price = String.valueOf(Integer.parseInt(text(buy, R.id.tv_price_up_limit)) - 40);
        ((NumberSettingView) buy.findViewById(R.id.price_setting)).setValue(price);
        ((NumberSettingView) buy.findViewById(R.id.volume_setting)).setValue("1");
        buy.findViewById(R.id.btn_buy).performClick();
        // the confirm dialog shows the page's commission to the cent
        double weight = Double.parseDouble(text(buy, R.id.tv_sell_buy_weight_type).replace("kg", "").replace("x", ""));
        double fee = TradeUtil.calculateFee(buy, "GDAG", Double.parseDouble(price), weight, OperationType.LIMIT_PRICE_BUY);
        assertEquals(String.format("%.2f", fee) + "元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_commission)).getText().toString());
        TradeSession.confirm();

        RecyclerView today = (RecyclerView) buy.findViewById(R.id.rl_today_entrust_container);
        // The order row is matched by its price shown with ".0" and a visible cancel button. row()
        // waits until such a row is laid out.
        View order = TradeSession.row(today, row -> text(row, R.id.tv_delegate_prices).equals(price + ".0")
                && row.findViewById(R.id.cancel_bid).getVisibility() == View.VISIBLE);
        order.findViewById(R.id.cancel_bid).performClick();
        TradeSession.confirm();

        Waiting.until(() -> "撤单成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the cancel, the same price row stays listed but its cancel button is GONE. row()
        // waiting for that row is the assertion.
        TradeSession.row(today, row -> text(row, R.id.tv_delegate_prices).equals(price + ".0")
                && row.findViewById(R.id.cancel_bid).getVisibility() == View.GONE);
    }

    @Test
    public void anOrderOverTheFundsIsRefused() throws Exception {
        // Account 880002 is expected to lack the funds for one unit at the market price, so the
        // buy shows an AlertDialog refusal instead of the confirm dialog.
        TradeSession.logIn("880002", "654321");
        TradeSession.holdings();
        CreateOrderActivity buy = TradeSession.buyPage();
        ((NumberSettingView) buy.findViewById(R.id.volume_setting)).setValue("1");
        buy.findViewById(R.id.btn_buy).performClick();

        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的可用资金不足，切换较小重量单位或转入资金",
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
    }
}
