/*
 * Binds HomeWindowActivity's views by resource id: iv_page into pageImg, and a debounced click on
 * iv_back to onBackClick. reset clears pageImg so the activity no longer holds the view.
 */
package com.dx168.efsmobile.application;

import android.view.View;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class HomeWindowActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.application.HomeWindowActivity target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, and the quoted text names the binding in that
    // error.
    view = finder.findRequiredView(source, R.id.iv_page, "field 'pageImg'");
    target.pageImg = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBackClick();
        }
      });
  }

  public static void reset(com.dx168.efsmobile.application.HomeWindowActivity target) {
    target.pageImg = null;
  }
}
