/*
 * Subscribes MessageProxy's feed for one category against the local quote server and checks the
 * quotes it delivers. After the categories load, the listener collects quotes. Quotes from the
 * first second are dropped, then the test waits for at least three fresh ones and unsubscribes. It
 * checks each quote's identity and price fields, and that volume and time move forward from the
 * first quote to the last.
 */
package com.nortevio.quotation;

import android.content.Context;

import com.dx168.efsmobile.Waiting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageProxyTest {

    @Test
    public void feedSendsOnlyTheSubscribedCategoriesQuotesComputedFromItsPrices() throws Exception {
        LocalServers.start();
        Context context = RuntimeEnvironment.getApplication();
        Waiting.forCategories(context);
        Category silver = CategoryHelper.getCategoryById(context, "PMEC.GDAG");
        // CopyOnWriteArrayList lets the listener add while the test polls the size and later
        // iterates.
        final List<Quote> quotes = new CopyOnWriteArrayList<>();
        MessageProxy.getInstance().subscribe(Collections.singletonList(silver), new MessageProxy.OnQuoteListener() {
            @Override
            public void onNewQuote(Quote quote) {
                quotes.add(quote);
            }

            @Override
            public void onQiankun(Qiankun qiankun) {
            }
        });
        // Quotes from the first second after subscribing are discarded, so the checks see only
        // quotes delivered after that.
        Thread.sleep(1000);
        quotes.clear();
        Waiting.until(() -> quotes.size() >= 3);
        // Unsubscribing before the checks stops further additions to the list.
        MessageProxy.getInstance().unsubscribe();

        for (Quote quote : quotes) {
            assertEquals("PMEC.GDAG", quote.getSid());
            assertEquals(silver.name, quote.category.name);
            assertTrue(quote.low <= quote.now && quote.now <= quote.high);
            // Buy and sell sit exactly one below and one above now. The first entry of
            // fiveSales.buy must equal buy.
            assertEquals(quote.now - 1, quote.buy, 0);
            assertEquals(quote.now + 1, quote.sell, 0);
            assertEquals(quote.fiveSales.buy.get(0).value, quote.buy, 0);
            assertTrue(quote.preClose > 0 && quote.average > 0 && quote.tradeVolume > 0);
        }
        Quote first = quotes.get(0);
        Quote last = quotes.get(quotes.size() - 1);
        // Total volume grows and the time changes between the first and last quote, so these are
        // successive updates rather than one quote repeated.
        assertTrue(last.totalTradeVolume > first.totalTradeVolume);
        assertNotEquals(first.dateTime, last.dateTime);
    }
}
