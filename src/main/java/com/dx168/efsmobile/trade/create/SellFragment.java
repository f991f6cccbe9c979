/*
 * Sell side of CreateOrderFragment: supplies Operation.SELL and gives the shared operation button
 * the sell label and background.
 */
package com.dx168.efsmobile.trade.create;

import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.menu.Operation;

/**
 * The sell page: an order to sell a tradable category.
 */
public class SellFragment extends CreateOrderFragment {

    @Override
    protected Operation getOperation() {
        return Operation.SELL;
    }

    @Override
    protected void initOperationButton(TextView operationButton) {
        operationButton.setText("卖出");
        // Both the label and the background differ from BuyFragment's.
        operationButton.setBackgroundResource(R.drawable.trade_sell_btn_bg);
    }
}
