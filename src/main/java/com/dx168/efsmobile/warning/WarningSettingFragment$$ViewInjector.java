/*
 * Binds WarningSettingFragment's views from a layout source. inject finds each required view by id
 * through the Finder, assigns the fragment's fields and its three-button list, and attaches a
 * debouncing click listener on rl_show_add_view that calls showAddView. reset nulls the assigned
 * fields so the fragment keeps no references to released views.
 */
package com.dx168.efsmobile.warning;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.widgets.DaXiangTitle;

public class WarningSettingFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final WarningSettingFragment target, Object source)
  {
    target.addSetting = ((RelativeLayout)finder.findRequiredView(source, R.id.rl_add_setting, "field 'addSetting'"));
    target.priceEditor = ((EditText)finder.findRequiredView(source, R.id.et_price_editor, "field 'priceEditor'"));
    target.addConfirm = ((Button)finder.findRequiredView(source, R.id.btn_add_confirm, "field 'addConfirm'"));
    target.toolbar = ((DaXiangTitle)finder.findRequiredView(source, R.id.common_toolbar, "field 'toolbar'"));
    finder.findRequiredView(source, R.id.rl_show_add_view, "method 'showAddView'").setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.showAddView();
      }
    });
    // btn_add_confirm is looked up a second time, so the same Button is both addConfirm and the
    // first element of buttons.
    target.buttons = ButterKnife.Finder.listOf((Button)finder.findRequiredView(source, R.id.btn_add_confirm, "buttons"), (Button)finder.findRequiredView(source, R.id.btn_add_cancel, "buttons"), (Button)finder.findRequiredView(source, R.id.btn_add_delete, "buttons"));
  }

  public static void reset(WarningSettingFragment target)
  {
    target.addSetting = null;
    target.priceEditor = null;
    target.addConfirm = null;
    target.toolbar = null;
    target.buttons = null;
  }
}
