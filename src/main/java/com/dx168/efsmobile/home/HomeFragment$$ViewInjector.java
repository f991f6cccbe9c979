/*
 * Binds the views of HomeFragment's layout into its package-visible fields and wires one click
 * handler, then clears those fields again. inject looks up each view by id through the ButterKnife
 * Finder on the given source and casts it to the field's type. reset nulls the same fields so the
 * fragment stops holding the old view hierarchy.
 */
package com.dx168.efsmobile.home;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.home.widget.QuoteChooseView;
import com.dx168.efsmobile.widgets.ActivityBannerView;

public class HomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.home.HomeFragment target, Object source) {
    View view;
    // findRequiredView fails with this description in its message when the id is absent, so every
    // id bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.activity_banner_view, "field 'activityBannerView'");
    target.activityBannerView = (ActivityBannerView) view;
    view = finder.findRequiredView(source, R.id.toolbar_right_text_action, "field 'toolbarRightTextAction' and method 'onRightActionClick'");
    target.toolbarRightTextAction = (TextView) view;
    // DebouncingOnClickListener ignores rapid repeat taps, so onRightActionClick runs once per
    // debounce window rather than once per raw click.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRightActionClick();
        }
      });
    target.quoteChooseView = (QuoteChooseView) finder.findRequiredView(source, R.id.quote_choose_view, "field 'quoteChooseView'");
    view = finder.findRequiredView(source, R.id.vp_tab_main, "field 'tabViewPage'");
    target.tabViewPage = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.top_recycle_view, "field 'topRecycleView'");
    target.topRecycleView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'");
    target.appBarLayout = (AppBarLayout) view;
  }

  /**
   * Mirrors inject field by field; a binding added to inject needs a matching null assignment
   * here.
   */
  public static void reset(com.dx168.efsmobile.home.HomeFragment target) {
    target.titleView = null;
    target.activityBannerView = null;
    target.toolbarRightTextAction = null;
    target.quoteChooseView = null;
    target.tabViewPage = null;
    target.tabLayout = null;
    target.topRecycleView = null;
    target.swipeRefreshLayout = null;
    target.appBarLayout = null;
  }
}
