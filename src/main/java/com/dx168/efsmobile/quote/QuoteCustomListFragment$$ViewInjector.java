/*
 * Binds the quote list fragment's views from a layout root onto its fields and wires click
 * handling. inject finds each required view by id and casts it to its field type. The two sort
 * headers forward clicks to the fragment's onClick. reset clears the same four fields so the
 * fragment holds no views after teardown.
 */
package com.dx168.efsmobile.quote;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;

public class QuoteCustomListFragment$$ViewInjector {
  /**
   * findRequiredView fails with the given description when an id is missing, so every id here must
   * exist in the inflated layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.quote.QuoteCustomListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_blank, "field 'mTopBlank'");
    target.mTopBlank = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_new_price, "field 'mTvNewPrice' and method 'onClick'");
    target.mTvNewPrice = (TextView) view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap sorts only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_profit_range, "field 'mTvProfitRange' and method 'onClick'");
    target.mTvProfitRange = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.lv_quote_list, "field 'listView'");
    target.listView = (ListView) view;
  }

  /**
   * Nulls every field inject set; call it only when the view hierarchy is gone.
   */
  public static void reset(com.dx168.efsmobile.quote.QuoteCustomListFragment target) {
    target.mTopBlank = null;
    target.mTvNewPrice = null;
    target.mTvProfitRange = null;
    target.listView = null;
  }
}
