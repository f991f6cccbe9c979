package com.dx168.efsmobile.trade.transfer;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.trade.TradeSession;
import com.dx168.trade.TradeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * Bank transfers on the transfer screen, logged in as the data file's account 880001.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {

    private TransferActivity activity;

    @Before
    public void openTheTransferScreen() throws Exception {
        // Logs in and opens the transfer screen before each test, then idles the looper so its
        // first tab is in place.
        TradeSession.logIn("880001", "123456");
        activity = TradeSession.open(TransferActivity.class, null);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void close() {
        TradeSession.close();
    }

    @Test
    public void aTransferInRaisesTheFundsAndShowsInTheRecords() throws Exception {
        // Reads the funds before the transfer from the API rather than from the screen.
        double funds = TradeApi.getFund().toBlocking().first().enableMoney;
        transfer(tab("TransferInFragment"), "100");
        // The transfer in opens a confirmation dialog, and the funds change only after its confirm
        // button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Exact double comparison: the API's value must equal funds + 100, for example 5000.0
        // becoming 5100.0.
        Waiting.until(() -> TradeApi.getFund().toBlocking().first().enableMoney == funds + 100);

        activity.findViewById(R.id.btn_record).performClick();
        // The records list fills later. The first child counts only once it has its operate text
        // view.
        Waiting.until(() -> newestRecord() != null);
        View newest = newestRecord();
        assertEquals("转入", ((TextView) newest.findViewById(R.id.tv_operate)).getText().toString());
        // The amount is listed with two decimals, so "100" reads "100.00".
        assertEquals("100.00", ((TextView) newest.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("成功", ((TextView) newest.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void aTransferOutAboveTheFetchableMoneyIsRefused() throws Exception {
        activity.findViewById(R.id.btn_transfer_out).performClick();
        // The out tab counts as ready once its amount hint starts with the transferable-money
        // prefix.
        Waiting.until(() -> tab("TransferOutFragment") != null
                && String.valueOf(((TextView) tab("TransferOutFragment").findViewById(R.id.et_account)).getHint()).startsWith("可转资金："));
        double fetchable = TradeApi.getExtractCashBalance().toBlocking().first().fetchable;

        // Asks for one more than the whole part of the fetchable amount. 250.75 gives "251", which
        // is above it.
        transfer(tab("TransferOutFragment"), String.valueOf((long) fetchable + 1));

        assertEquals("可转资金不足", ShadowToast.getTextOfLatestToast());
        // The refusal comes as a toast, with no confirmation dialog opened.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    private View tab(String tag) {
        // Idles the looper first so a fragment change from the tab click is committed before
        // lookup. Returns null while the tab or its view is absent.
        ShadowLooper.idleMainLooper();
        Fragment transfer = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        Fragment tab = transfer.getChildFragmentManager().findFragmentByTag(tag);
        return tab == null ? null : tab.getView();
    }

    private View newestRecord() {
        RecyclerView records = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Returns null until the list exists, has a child, and that first child has its operate
        // view, so callers can poll it.
        return records == null || records.getChildCount() == 0 || records.getChildAt(0).findViewById(R.id.tv_operate) == null
                ? null : records.getChildAt(0);
    }

    /**
     * Fills the amount and the fixed fund and bank passwords, then taps confirm. The tab must
     * already hold these fields.
     */
    private static void transfer(View tab, String amount) {
        ((TextView) tab.findViewById(R.id.et_account)).setText(amount);
        ((TextView) tab.findViewById(R.id.et_fund_pwd)).setText("888888");
        ((TextView) tab.findViewById(R.id.et_bank_pwd)).setText("666666");
        tab.findViewById(R.id.btn_confirm).performClick();
    }
}
