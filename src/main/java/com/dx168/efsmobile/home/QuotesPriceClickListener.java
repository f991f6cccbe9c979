/*
 * Routes a click on a quote section by the clicked view's int tag, an index into the fragment's
 * items and categories: it calls onAddQuoteButtonClick if that item's add-quote button is visible,
 * otherwise handleSectionClick with that index's category.
 */
package com.dx168.efsmobile.home;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

class QuotesPriceClickListener implements View.OnClickListener {
    final QuotesPriceFragment fragment;

    QuotesPriceClickListener(QuotesPriceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The tag must be a non-null Integer, or the unboxing cast throws.
        if (fragment.items[(int) v.getTag()].addQuoteButton.getVisibility() == View.VISIBLE) {
            fragment.onAddQuoteButtonClick();
        } else {
            fragment.handleSectionClick((int) v.getTag(), fragment.categories.get((int) v.getTag()));
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
