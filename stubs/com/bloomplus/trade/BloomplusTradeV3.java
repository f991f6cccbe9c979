package com.bloomplus.trade;

import android.content.Context;

/**
 * Stand-in for the broker SDK's trade entry (not served by any registry): it opens nothing.
 */
public class BloomplusTradeV3 {

    public static void startTrade(Context context) {
    }
}
