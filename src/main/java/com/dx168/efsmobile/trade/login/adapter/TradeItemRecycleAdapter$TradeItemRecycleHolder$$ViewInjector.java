/*
 * Binds and unbinds the three row views of TradeItemRecycleHolder. inject looks up each layout id
 * through the finder and casts the result to the field's widget type, and reset nulls the same
 * fields.
 */
package com.dx168.efsmobile.trade.login.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class TradeItemRecycleAdapter$TradeItemRecycleHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TradeItemRecycleAdapter.TradeItemRecycleHolder target, Object source) {
    View view;
    // The description string names the field in the error the finder reports when the id is absent
    // from the row layout.
    view = finder.findRequiredView(source, R.id.iv_tg_icon, "field 'ivTgIcon'");
    target.ivTgIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_container, "field 'll_container'");
    target.ll_container = (LinearLayout) view;
  }

  public static void reset(TradeItemRecycleAdapter.TradeItemRecycleHolder target) {
    target.ivTgIcon = null;
    target.tvName = null;
    target.ll_container = null;
  }
}
