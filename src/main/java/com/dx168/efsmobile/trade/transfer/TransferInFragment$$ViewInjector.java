/*
 * Binds the fragment's layout views to its fields and wires two of them to its handlers, then
 * undoes the field bindings. inject looks up each id under source through finder, casts the view
 * to the field's widget type and stores it on target, while reset sets every one of those fields
 * back to null. inject must run after the layout is inflated, and reset once the view is torn
 * down, so the fragment holds no references to views that no longer belong to it.
 */
package com.dx168.efsmobile.trade.transfer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class TransferInFragment$$ViewInjector
{
    public static void inject(final ButterKnife.Finder finder, final TransferInFragment target, Object source)
    {

        View view;
        // findRequiredView fails with the quoted description when the id isn't found, so every id
        // used here must exist in the layout passed as source.
        view = finder.findRequiredView(source, R.id.et_account, "field 'accountET' and method 'onAccountChange'");
        target.accountET = (android.widget.EditText) view;
        ((TextView) view).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The watcher fires on every text change, including the setText calls
                // onAccountChange makes itself, so that handler is re-entered by each correction
                // it applies; the other two callbacks do nothing.
                target.onAccountChange(s);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
            }
        });
        view = finder.findRequiredView(source, R.id.btn_confirm, "field 'confirmBtn' and method 'onConfirmClick'");
        target.confirmBtn = (android.widget.TextView) view;
        // DebouncingOnClickListener ignores clicks that arrive before its re-enable post runs on
        // the main thread, so a rapid double tap reaches onConfirmClick once.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener()
                {
                    @Override
                    public void doClick(
                            android.view.View p0
                    )
                    {
                        target.onConfirmClick(p0);
                    }
                });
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
        view = finder.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
        target.bottomView = view;
    }

    public static void reset(TransferInFragment target)
    {

        // Only the fields are cleared; the text watcher and click listener set in inject are not
        // removed from the views here.
        target.accountET = null;
        target.confirmBtn = null;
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
    }
}
