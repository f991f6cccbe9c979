/*
 * Binds the two views a ColumnFragment needs from a layout. inject looks up each id, fails if it
 * is absent, and casts the view into the target's field. reset nulls the same two fields so the
 * views can be released.
 */
package com.dx168.efsmobile.home;

import android.view.View;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

import fc.com.recycleview.library.FcRecycleView;

import ru.norderix.progressswitcher.ProgressWidget;

public class ColumnFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.home.ColumnFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.srv_column, "field 'fcRecycleView'");
    target.fcRecycleView = (FcRecycleView) view;
    view = finder.findRequiredView(source, R.id.progress_widget, "field 'progressWidget'");
    target.progressWidget = (ProgressWidget) view;
  }

  public static void reset(com.dx168.efsmobile.home.ColumnFragment target) {
    target.fcRecycleView = null;
    target.progressWidget = null;
  }
}
