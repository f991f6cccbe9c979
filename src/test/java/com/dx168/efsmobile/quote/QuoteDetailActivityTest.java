/*
 * Logs into the trade account, taps the buy page's chart, and follows the intent it starts into
 * the detail screen. There the chart has to receive data, and the header's price has to follow a
 * snapshot newer than the one seen on opening. TradeSession.close in @After closes the screens it
 * opened and logs out.
 */
package com.dx168.efsmobile.quote;

import android.content.Intent;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.trade.TradeSession;
import com.dx168.efsmobile.trade.create.CreateOrderActivity;
import com.nortevio.chart.view.AvgChartView;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.Quote;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuoteDetailActivityTest {

    @After
    public void close() {
        TradeSession.close();
    }

    @Test
    public void theBuyPagesChartOpensTheDetailWithItsTimeShareAndAHeaderFollowingTheFeed() throws Exception {
        TradeSession.logIn("880001", "123456");
        CreateOrderActivity buy = TradeSession.buyPage();
        // The chart's mask layer takes the tap, and the started intent names the buy page's
        // category.
        buy.findViewById(R.id.chart_view_mask_layer).performClick();
        Intent started = shadowOf(buy).getNextStartedActivity();
        assertEquals("PMEC.GDAG", started.getStringExtra("category_id"));

        QuoteDetailActivity detail = TradeSession.open(QuoteDetailActivity.class, started);
        AvgChartView chart = (AvgChartView) detail.findViewById(R.id.chart_module_chart_view);
        Waiting.until(() -> chart.getData() != null);
        final TextView now = (TextView) detail.findViewById(R.id.tv_now);
        // The snapshot time at opening is kept so that the wait below only succeeds on a later
        // quote, shown as QuoteUtil.format(latest.now, 0) renders it.
        final long opened = CategoryHelper.getSnapshotById("PMEC.GDAG").dateTime;
        Waiting.until(() -> {
            Quote latest = CategoryHelper.getSnapshotById("PMEC.GDAG");
            return latest.dateTime > opened && now.getText().toString().equals(QuoteUtil.format(latest.now, 0));
        });
    }
}
