/*
 * Binds MainActivity's bottom tab views by resource id into its fields and sends clicks on the six
 * tab TextViews to onTabClick with the clicked view. Each click listener is debounced, so a rapid
 * second click right after one is dropped. tabContainer is bound as a field only, with no
 * listener. reset nulls all seven bound fields.
 */
package com.dx168.efsmobile.application;

import android.view.View;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class MainActivity$$ViewInjector {
  /**
   * Each findRequiredView fails if its id is missing from the layout. The quoted text names the
   * field and method in that error.
   */
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.application.MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_index, "field 'indexView' and method 'onTabClick'");
    target.indexView = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // Passing the clicked view lets one handler tell the tabs apart, for example by the
          // view's id.
          target.onTabClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_quote, "field 'quoteView' and method 'onTabClick'");
    target.quoteView = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTabClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_find, "field 'findView' and method 'onTabClick'");
    target.findView = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTabClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_trade, "field 'tradeView' and method 'onTabClick'");
    target.tradeView = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTabClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_me, "field 'meView' and method 'onTabClick'");
    target.meView = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTabClick(p0);
        }
      });
    // The container gets no click listener; only the tabs inside it react to clicks.
    view = finder.findRequiredView(source, R.id.ll_tab_container, "field 'tabContainer'");
    target.tabContainer = (android.widget.LinearLayout) view;
    // Bound after the container, but wired to the same onTabClick handler as the other tabs.
    view = finder.findRequiredView(source, R.id.iv_livetv, "field 'livetvView' and method 'onTabClick'");
    target.livetvView = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTabClick(p0);
        }
      });
  }

  /**
   * Releases the views held by the fields; the listeners stay set on the views themselves.
   */
  public static void reset(com.dx168.efsmobile.application.MainActivity target) {
    target.indexView = null;
    target.quoteView = null;
    target.findView = null;
    target.tradeView = null;
    target.meView = null;
    target.tabContainer = null;
    target.livetvView = null;
  }
}
