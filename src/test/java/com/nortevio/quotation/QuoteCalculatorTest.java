/*
 * Checks QuoteCalculator's change, signed change percent and amplitude against the previous close,
 * and that a zero price or previous close yields zero or "--".
 */
package com.nortevio.quotation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class QuoteCalculatorTest {

    @Test
    public void changeIsAgainstThePreviousCloseWithItsSign() {
        // 12/4000 gives +0.30%, and the 4020-3990 range of 30 over 4000 gives 0.75%.
        Quote up = quote(4012, 4000, 4020, 3990);
        assertEquals(12, QuoteCalculator.computeUpdrop(up), 0);
        assertEquals("+0.30%", QuoteCalculator.computeUpdropPercent(up));
        assertEquals(0.3, QuoteCalculator.computeUpdropWithoutPercent(up), 1e-9);
        assertEquals("0.75%", QuoteCalculator.computeAmplitude(up));

        Quote down = quote(221.35, 221.5, 221.6, 221.3);
        assertEquals(-0.15, QuoteCalculator.computeUpdrop(down), 1e-9);
        // -0.15/221.5 is about -0.0677%, rounded to two places; an unchanged price prints without
        // a plus sign.
        assertEquals("-0.07%", QuoteCalculator.computeUpdropPercent(down));
        assertEquals("0.00%", QuoteCalculator.computeUpdropPercent(quote(4000, 4000, 4000, 4000)));
    }

    @Test
    public void quoteWithoutPriceOrPreviousCloseHasNoChange() {
        // With a zero price, neither the change nor its percent is worked out.
        Quote noPrice = quote(0, 4000, 0, 0);
        assertEquals(0, QuoteCalculator.computeUpdrop(noPrice), 0);
        assertEquals("--", QuoteCalculator.computeUpdropPercent(noPrice));
        // A zero previous close blocks any division by it.
        Quote noPreClose = quote(4012, 0, 4020, 3990);
        assertEquals(0, QuoteCalculator.computeUpdropWithoutPercent(noPreClose), 0);
        assertEquals("--", QuoteCalculator.computeAmplitude(noPreClose));
    }

    private static Quote quote(double now, double preClose, double high, double low) {
        Quote quote = new Quote();
        quote.now = now;
        quote.preClose = preClose;
        quote.high = high;
        quote.low = low;
        return quote;
    }
}
