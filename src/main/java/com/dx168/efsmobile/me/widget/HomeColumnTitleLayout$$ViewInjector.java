/*
 * Binds the seven child views of a HomeColumnTitleLayout to its fields and clears them again.
 * inject looks up each resource id in source through the ButterKnife finder, casts the view to the
 * field's type and assigns it. reset sets the same fields to null so the target stops holding the
 * views.
 */
package com.dx168.efsmobile.me.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class HomeColumnTitleLayout$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.me.widget.HomeColumnTitleLayout target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from source, and the quoted field name only
    // describes which binding failed.
    view = finder.findRequiredView(source, R.id.v_header_divider, "field 'vHeaderDivider'");
    target.vHeaderDivider = view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
    target.ivIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_go, "field 'ivGo'");
    target.ivGo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tvText'");
    target.tvText = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRightText'");
    target.tvRightText = (TextView) view;
    view = finder.findRequiredView(source, R.id.v_footer_divider, "field 'vFooterDivider'");
    target.vFooterDivider = view;
    // ll_container in the layout must be a RelativeLayout, or this cast throws.
    view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    target.llContainer = (RelativeLayout) view;
  }

  public static void reset(com.dx168.efsmobile.me.widget.HomeColumnTitleLayout target) {
    target.vHeaderDivider = null;
    target.ivIcon = null;
    target.ivGo = null;
    target.tvText = null;
    target.tvRightText = null;
    target.vFooterDivider = null;
    target.llContainer = null;
  }
}
