/*
 * Buy side of CreateOrderFragment: supplies Operation.BUY and gives the shared operation button
 * the buy label and background.
 */
package com.dx168.efsmobile.trade.create;

import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.menu.Operation;

/**
 * The buy page: an order to buy a tradable category.
 */
public class BuyFragment extends CreateOrderFragment {

    @Override
    protected Operation getOperation() {
        return Operation.BUY;
    }

    @Override
    protected void initOperationButton(TextView operationButton) {
        operationButton.setText("买入");
        // Both the label and the background differ from SellFragment's.
        operationButton.setBackgroundResource(R.drawable.trade_buy_btn_bg);
    }
}
