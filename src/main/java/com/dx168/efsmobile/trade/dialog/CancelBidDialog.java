/*
 * Keeps the limit order from setData and shows its name, direction, weight and price. On confirm
 * it builds a cancel request from the order's IDs and limit type and passes it to
 * TradeDialogRequest, which closes the dialog and toasts the outcome.
 */
package com.dx168.efsmobile.trade.dialog;

import android.content.Context;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.trade.TradeApi;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.gg.LimitPriceOrder;

import java.util.Collections;

/**
 * Confirms cancelling a waiting limit order, then cancels it.
 */
public class CancelBidDialog extends BaseTradeDialog {

    private LimitPriceOrder order;

    public CancelBidDialog(Context context) {
        super(context);
    }

    /**
     * order has to be set before initDialog or sendRequest run, because both dereference it.
     */
    public void setData(LimitPriceOrder order) {
        this.order = order;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_trade_message;
    }

    @Override
    protected void initDialog() {
        titleView.setText("确认撤单?");
        ((TextView) findViewById(R.id.tv_message)).setText(order.Name + " " + (order.dir == 1 ? "买入" : "卖出")
                + " " + order.weight + "kg @ " + order.OPrice);
    }

    @Override
    protected void sendRequest() {
        Parameter.LimitOrderCancelParameter parameter = new Parameter.LimitOrderCancelParameter();
        parameter.OrderID = order.OrderID;
        parameter.ID = order.ID;
        // The order's LimitType goes into the cancel request unchanged.
        parameter.Type = order.LimitType;
        TradeDialogRequest.send(this, Collections.singletonList(TradeApi.cancelLimitOrder(parameter)), "撤单成功", null);
    }
}
