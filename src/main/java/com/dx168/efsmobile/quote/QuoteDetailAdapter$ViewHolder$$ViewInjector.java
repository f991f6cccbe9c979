/*
 * Binds the views of a quote detail row to the public fields of QuoteDetailAdapter.ViewHolder, and
 * clears those fields again. inject looks up each view by resource id in source through the
 * ButterKnife Finder and stores it in its field, cast to the field's type. reset sets the same 28
 * fields back to null. The two methods must list the same fields, or a view reference would be
 * left behind after a reset.
 */
package com.dx168.efsmobile.quote;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class QuoteDetailAdapter$ViewHolder$$ViewInjector {
  /**
   * Four lookups use findRequiredView: now, updrop, updropPercent and quotationContainer. If a
   * layout lacks one of these ids, injection fails with an error that carries the quoted field
   * description. Every other lookup uses findOptionalView, which leaves the field null when the
   * layout has no such id. That is why the adapter checks those fields for null before using them.
   */
  public static void inject(ButterKnife.Finder finder, final QuoteDetailAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.tv_quote_nickName);
    target.nickName = (TextView) view;
    // The description string passed with each required lookup only appears in the failure message,
    // and it names the field by its Java name.
    view = finder.findRequiredView(source, R.id.tv_now, "field 'now'");
    target.now = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_updrop, "field 'updrop'");
    target.updrop = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_updrop_percent, "field 'updropPercent'");
    target.updropPercent = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_buy_value);
    target.buyValue = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_high_value);
    target.highValue = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_sell_value);
    target.sellValue = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_low_value);
    target.lowValue = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_open_value);
    target.openValue = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_quote_name);
    target.quoteName = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_pre_value);
    target.preClose = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_amplitude_value);
    target.amplitude = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_total_value);
    target.total = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_trade_volume_value);
    target.tradeVolume = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_ratio_value);
    target.ratio = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_differ_value);
    target.differ = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_average_value);
    target.average = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_buy_label);
    target.buyLabel = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_sell_label);
    target.sellLabel = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_amplitude_label);
    target.amplitudeLabel = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_total_label);
    target.totalLabel = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_ratio_label);
    target.ratioLabel = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_trade_volume_label);
    target.volumeLabel = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_differ_label);
    target.differLabel = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_average_label);
    target.averageLabel = (TextView) view;
    // quoteDivider and quotationContainer are declared as plain View, so their assignments need no
    // cast.
    view = finder.findOptionalView(source, R.id.v_quote_divider);
    target.quoteDivider = view;
    view = finder.findOptionalView(source, R.id.btn_change_to_portrait);
    target.changeToPortrait = (Button) view;
    view = finder.findRequiredView(source, R.id.quotation_container, "field 'quotationContainer'");
    target.quotationContainer = view;
  }

  /**
   * Nulls every field that inject set, in the same order, which drops the holder's references to
   * the views of the layout. The holder needs another inject before its views can be used again.
   */
  public static void reset(QuoteDetailAdapter.ViewHolder target) {
    target.nickName = null;
    target.now = null;
    target.updrop = null;
    target.updropPercent = null;
    target.buyValue = null;
    target.highValue = null;
    target.sellValue = null;
    target.lowValue = null;
    target.openValue = null;
    target.quoteName = null;
    target.preClose = null;
    target.amplitude = null;
    target.total = null;
    target.tradeVolume = null;
    target.ratio = null;
    target.differ = null;
    target.average = null;
    target.buyLabel = null;
    target.sellLabel = null;
    target.amplitudeLabel = null;
    target.totalLabel = null;
    target.ratioLabel = null;
    target.volumeLabel = null;
    target.differLabel = null;
    target.averageLabel = null;
    target.quoteDivider = null;
    target.changeToPortrait = null;
    target.quotationContainer = null;
  }
}
