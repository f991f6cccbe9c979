/*
 * Saves and restores the detail activity's category, quote and line type to and from a Bundle
 * under fixed keys. The keys in both methods must stay identical.
 */
package com.dx168.efsmobile.quote;

import android.os.Bundle;

final class QuoteDetailActivityState {

    private QuoteDetailActivityState() {
    }

    static void saveInstanceState(QuoteDetailActivity target, Bundle state) {
        state.putParcelable("category", target.category);
        state.putParcelable("quote", target.quote);
        state.putString("lineType", target.lineType);
    }

    static void restoreInstanceState(QuoteDetailActivity target, Bundle state) {
        // A null Bundle means a fresh start, so the fields keep their current values.
        if (state == null) {
            return;
        }
        target.category = state.getParcelable("category");
        target.quote = state.getParcelable("quote");
        target.lineType = state.getString("lineType");
    }
}
