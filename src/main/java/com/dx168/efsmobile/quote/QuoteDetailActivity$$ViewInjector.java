/*
 * Binds the quote detail activity's three image views by id onto its fields. reset nulls the same
 * fields so no views are held after teardown.
 */
package com.dx168.efsmobile.quote;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class QuoteDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.quote.QuoteDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_detail_cover, "field 'mIvCover'");
    target.mIvCover = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_detail_guide1, "field 'mIvGuide1'");
    target.mIvGuide1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_detail_guide2, "field 'mIvGuide2'");
    target.mIvGuide2 = (ImageView) view;
  }

  public static void reset(com.dx168.efsmobile.quote.QuoteDetailActivity target) {
    target.mIvCover = null;
    target.mIvGuide1 = null;
    target.mIvGuide2 = null;
  }
}
