package com.dx168.efsmobile.trade.dialog;

import android.content.Context;
import android.widget.TextView;

import com.dx168.efsmobile.R;

/**
 * Tells that the trade login has ended; confirming asks the listener to log in again.
 */
public class LoginConfirmDialog extends BaseTradeDialog {

    public LoginConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_trade_message;
    }

    @Override
    protected void initDialog() {
        titleView.setText("交易登录已失效");
        ((TextView) findViewById(R.id.tv_message)).setText("请重新登录交易账号");
    }

    @Override
    protected void sendRequest() {
        progressDialog.dismiss();
        dismiss();
    }
}
