/*
 * Binds the transfer-record fragment's views after inflation and detaches them later. inject looks
 * up the required recycler view and search-record label in the source, casts each into the
 * target's field and wires the label's click to onSearchRecordClick. reset nulls both fields so
 * the fragment drops its view references.
 */
package com.dx168.efsmobile.trade.transfer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;

public class TransferRecordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TransferRecordFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tv_search_record, "field 'searchRecord' and method 'onSearchRecordClick'");
    target.searchRecord = (TextView) view;
    // The debouncing listener ignores a second tap that arrives while an earlier click is still
    // being handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onSearchRecordClick(view);
        }
      });
  }

  public static void reset(TransferRecordFragment target) {
    target.recyclerView = null;
    target.searchRecord = null;
  }
}
