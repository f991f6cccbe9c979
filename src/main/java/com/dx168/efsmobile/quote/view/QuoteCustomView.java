/*
 * Implemented by the screen that QuoteCustomPresenter drives; it renders categories and individual
 * quote updates.
 */
package com.dx168.efsmobile.quote.view;

import android.content.Context;

import com.nortevio.quotation.Category;
import com.nortevio.quotation.Quote;

import java.util.List;

public interface QuoteCustomView {

    void renderCategories(List<Category> categoryList);

    Context getContext();

    void renderQuoteChanged(Quote quote);
}
