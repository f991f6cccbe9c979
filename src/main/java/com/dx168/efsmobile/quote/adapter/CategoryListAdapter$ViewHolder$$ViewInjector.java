/*
 * Binds the five widgets of a category list row to the fields of CategoryListAdapter.ViewHolder by
 * view id, and reset sets those fields back to null. findRequiredView fails when an id is absent
 * from the row.
 */
package com.dx168.efsmobile.quote.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class CategoryListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CategoryListAdapter.ViewHolder target, Object source) {
    View view;
    // The third argument names the target field so the finder's error message identifies which
    // view was missing.
    view = finder.findRequiredView(source, R.id.tv_quote_name, "field 'name'");
    target.name = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_nick_name, "field 'nickName'");
    target.nickName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_quote_price, "field 'price'");
    target.price = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_quote_range, "field 'range'");
    target.range = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.cb_quote, "field 'check'");
    target.check = (android.widget.CheckBox) view;
  }

  public static void reset(CategoryListAdapter.ViewHolder target) {
    target.name = null;
    target.nickName = null;
    target.price = null;
    target.range = null;
    target.check = null;
  }
}
