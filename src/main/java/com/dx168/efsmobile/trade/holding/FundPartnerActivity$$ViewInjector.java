/*
 * Binds the fund screen's widgets into the activity's fields and wires two click handlers, in the
 * form ButterKnife expects. inject runs once against the inflated source, and reset clears the
 * fields afterwards. Each lookup is required, so a layout that lacks any of these ids fails at
 * inject time, and the error message quotes the field or method name.
 */
package com.dx168.efsmobile.trade.holding;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;
import com.dx168.trade.widgets.RoundProgressBar;

public class FundPartnerActivity$$ViewInjector {
  /**
   * target receives the views and the click calls; source is what finder searches, such as the
   * activity or a view.
   */
  public static void inject(ButterKnife.Finder finder, final FundPartnerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate'");
    target.mTvDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_asset_net_value, "field 'assetValue'");
    target.assetValue = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_maintenance_margin, "field 'maintenance'");
    target.maintenance = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_asset_return_value, "field 'assetProfitLoss'");
    target.assetProfitLoss = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_bail_money, "field 'bailMoney'");
    target.bailMoney = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_enable_money, "field 'enableMoney'");
    target.enableMoney = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_per_maintenance_margin, "field 'maintenanceProportion'");
    target.maintenanceProportion = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_per_enable_money, "field 'enableMoneyProportion'");
    target.enableMoneyProportion = (TextView) view;
    view = finder.findRequiredView(source, R.id.roundProgressBar, "field 'mRoundProgressBar'");
    target.mRoundProgressBar = (RoundProgressBar) view;
    view = finder.findRequiredView(source, R.id.tv_today_profit, "field 'todayProfit'");
    target.todayProfit = (TextView) view;
    // The two clickable views are not stored on the target. DebouncingOnClickListener ignores a
    // click that arrives before the previous one has been handled, so a quick double tap calls the
    // handler once.
    view = finder.findRequiredView(source, R.id.common_toolbar_right_action_container, "method 'onRightActionClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onRightActionClick(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_fund_in_out, "method 'onTransferMoneyClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTransferMoneyClick(
          );
        }
      });
  }

  /**
   * Only the ten bound fields are nulled; the click listeners set in inject stay on their views.
   */
  public static void reset(FundPartnerActivity target) {
    target.mTvDate = null;
    target.assetValue = null;
    target.maintenance = null;
    target.assetProfitLoss = null;
    target.bailMoney = null;
    target.enableMoney = null;
    target.maintenanceProportion = null;
    target.enableMoneyProportion = null;
    target.mRoundProgressBar = null;
    target.todayProfit = null;
  }
}
