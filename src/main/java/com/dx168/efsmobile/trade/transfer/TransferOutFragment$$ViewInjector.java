/*
 * Binds the views of a TransferOutFragment layout to the fragment's fields and wires their
 * callbacks. inject looks up each view by resource id in the source, casts it to the field's type
 * and assigns it. For the amount field, the two buttons and the tip row it also attaches listeners
 * that call back into the fragment. reset is the counterpart that drops every field reference, and
 * the fragment calls it from onDestroyView.
 */
package com.dx168.efsmobile.trade.transfer;

import android.view.View;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class TransferOutFragment$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails with the given description if the id is
   * absent, so a layout lacking one of these ids stops injection partway. The single local view is
   * reused for each lookup in turn.
   */
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.trade.transfer.TransferOutFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_account, "field 'accountET' and method 'onAccountChange'");
    target.accountET = (android.widget.EditText) view;
    ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      public void afterTextChanged(android.text.Editable s) {
      }
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged is forwarded, with the current text. Every edit, including setText
        // calls the fragment makes on this same field, reaches onAccountChange again.
        target.onAccountChange(s);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'confirmBtn' and method 'onConfirmClick'");
    target.confirmBtn = (android.widget.TextView) view;
    // The debouncing listener suppresses rapid repeated clicks, so a quick double tap normally
    // triggers onConfirmClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onConfirmClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_transfer_cash, "field 'transferCashBtn' and method 'onTransferCash'");
    target.transferCashBtn = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTransferCash();
        }
      });
    // From here on the views are only assigned to fields and get no listeners.
    view = finder.findRequiredView(source, R.id.tv_trade_bank, "field 'bankView'");
    target.bankView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_amountHint, "field 'hintTv'");
    target.hintTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.et_fund_pwd, "field 'etFundPwd'");
    target.etFundPwd = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.et_bank_pwd, "field 'etBankPwd'");
    target.etBankPwd = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.tv_bankName, "field 'bankNameView'");
    target.bankNameView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_cardNo, "field 'cardNoView'");
    target.cardNoView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'hintView'");
    target.hintView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_timeHint, "field 'timeHintView'");
    target.timeHintView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_bankIcon, "field 'iconImg'");
    target.iconImg = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_bankInfo, "field 'bankInfoLayout'");
    target.bankInfoLayout = (android.widget.RelativeLayout) view;
    // bottomView is kept as a plain View, so no cast is applied.
    view = finder.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
    target.bottomView = view;
    view = finder.findRequiredView(source, R.id.ll_outTip, "field 'mLlOutTip' and method 'onClick'");
    target.mLlOutTip = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick();
        }
      });
  }

  /**
   * Nulls the same fifteen fields that inject assigned.
   */
  public static void reset(com.dx168.efsmobile.trade.transfer.TransferOutFragment target) {
    target.accountET = null;
    target.confirmBtn = null;
    target.transferCashBtn = null;
    target.bankView = null;
    target.hintTv = null;
    target.etFundPwd = null;
    target.etBankPwd = null;
    target.bankNameView = null;
    target.cardNoView = null;
    target.hintView = null;
    target.timeHintView = null;
    target.iconImg = null;
    target.bankInfoLayout = null;
    target.bottomView = null;
    target.mLlOutTip = null;
  }
}
