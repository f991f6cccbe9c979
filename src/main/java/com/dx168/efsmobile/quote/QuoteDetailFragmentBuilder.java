/*
 * Packs the arguments for a QuoteDetailFragment into a Bundle and later reads them back into the
 * fragment's fields. A builder instance collects a required category and optional lineType, quote
 * and tradeType values under fixed keys. build attaches that Bundle to the fragment, and
 * injectArguments copies the values out of the fragment's arguments into its fields.
 */
package com.dx168.efsmobile.quote;

import android.os.Bundle;

import com.nortevio.quotation.Category;
import com.nortevio.quotation.Quote;

public final class QuoteDetailFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public QuoteDetailFragmentBuilder(Category category) {
    mArguments.putParcelable("category", category);
  }

  public static QuoteDetailFragment newQuoteDetailFragment(Category category) {
    return new QuoteDetailFragmentBuilder(category)
        .build();
  }

  public QuoteDetailFragmentBuilder lineType(String lineType) {
    mArguments.putString("lineType", lineType);
    return this;
  }

  public QuoteDetailFragmentBuilder quote(Quote quote) {
    mArguments.putParcelable("quote", quote);
    return this;
  }

  public QuoteDetailFragmentBuilder tradeType(int tradeType) {
    mArguments.putInt("tradeType", tradeType);
    return this;
  }

  /**
   * Throws if the fragment has no arguments or if category is missing. When an optional key is
   * absent, the matching field keeps its current value, so tradeType stays at its field default if
   * it was never set.
   */
  public static final void injectArguments(QuoteDetailFragment target) {
    final Bundle args = target.getArguments();
    if (args == null) throw new IllegalStateException("No arguments set");
    if (args.containsKey("quote")) {
      target.quote = (Quote) args.getParcelable("quote");
    }
    if (args.containsKey("lineType")) {
      target.lineType = args.getString("lineType");
    }
    if (!args.containsKey("category")) {
      throw new IllegalStateException("required argument category is not set");
    }
    target.category = (Category) args.getParcelable("category");
    if (args.containsKey("tradeType")) {
      target.tradeType = args.getInt("tradeType");
    }
  }

  public QuoteDetailFragment build() {
    QuoteDetailFragment fragment = new QuoteDetailFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Lets a caller supply a QuoteDetailFragment subclass and get it back typed as that subclass,
   * with the same arguments attached.
   */
  public <F extends QuoteDetailFragment> F build(F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
