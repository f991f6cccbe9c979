package com.dx168.efsmobile.quote;

import com.nortevio.quotation.Category;

/**
 * Bus event of the quote detail: opens the price warnings of the category, with its quote as
 * shown.
 */
public class ShowWarningEvent {

    public final Category category;
    public final QuoteDetail quoteDetail;

    public ShowWarningEvent(Category category, QuoteDetail quoteDetail) {
        this.category = category;
        this.quoteDetail = quoteDetail;
    }
}
