/*
 * Hosts the order page in a titled activity. buildIntent stores the operation's value under
 * KEY_OPERATION, and every call to getTitleRes or createFragment rereads that extra to choose
 * between sell and buy.
 */
package com.dx168.efsmobile.trade.create;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.login.TitledFragmentActivity;
import com.dx168.efsmobile.trade.menu.Operation;

/**
 * An order on a screen of its own: the buy page, or the sell page when the "intent_operation"
 * extra is VALUE_OPERATION_SELL.
 */
public class CreateOrderActivity extends TitledFragmentActivity {

    public static final String KEY_OPERATION = "intent_operation";
    public static final String VALUE_OPERATION_BUY = Operation.BUY.value;
    public static final String VALUE_OPERATION_SELL = Operation.SELL.value;

    public static Intent buildIntent(Context context, Operation operation) {
        return new Intent(context, CreateOrderActivity.class).putExtra(KEY_OPERATION, operation.value);
    }

    protected boolean isSell() {
        // Anything but the sell value counts as buy, including a missing extra, because equals
        // with a null argument returns false.
        return VALUE_OPERATION_SELL.equals(getIntent().getStringExtra(KEY_OPERATION));
    }

    @Override
    protected int getTitleRes() {
        return isSell() ? R.string.trade_sell : R.string.trade_buy;
    }

    @Override
    protected Fragment createFragment() {
        // A fresh fragment is made on each call.
        return isSell() ? new SellFragment() : new BuyFragment();
    }
}
