/*
 * Binds the detail fragment's views from a layout source. It looks up the optional toolbar, which
 * may be null, and wires a debounced click to changeToPortrait when a portrait button exists.
 * reset nulls the toolbar field and is reached through ButterKnife.reset in onDestroyView.
 */
package com.dx168.efsmobile.quote;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.widgets.DaXiangTitle;

public class QuoteDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final QuoteDetailFragment target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.common_toolbar);
    target.toolbar = (DaXiangTitle) view;
    view = finder.findOptionalView(source, R.id.btn_change_to_portrait);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.changeToPortrait();
          }
        });
    }
  }

  public static void reset(QuoteDetailFragment target) {
    target.toolbar = null;
  }
}
