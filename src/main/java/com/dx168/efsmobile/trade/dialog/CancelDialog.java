/*
 * Shows a holding's weight and both stop prices. On confirm it sends one revoke request for each
 * price that is set, and TradeDialogRequest sends them as one batch and reports a single outcome.
 */
package com.dx168.efsmobile.trade.dialog;

import android.content.Context;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.StopProfitLossOrder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Confirms cancelling a holding's stop profit and stop loss, then takes both prices away.
 */
public class CancelDialog extends BaseTradeDialog {

    private StopProfitLossOrder order;

    public CancelDialog(Context context) {
        super(context);
    }

    public void setData(StopProfitLossOrder order) {
        this.order = order;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_trade_message;
    }

    @Override
    protected void initDialog() {
        titleView.setText("确认撤销止盈止损?");
        ((TextView) findViewById(R.id.tv_message)).setText(order.num + "kg 止盈价 " + order.upPrice + " 止损价 " + order.downPrice);
    }

    @Override
    protected void sendRequest() {
        // A price of 0 gets no request. With upPrice 0 and downPrice 1500, only type 2 is sent. If
        // both are 0 the list is empty, the batch completes with no results, and
        // TradeDialogRequest reports that as success.
        List<Observable<Result>> requests = new ArrayList<>();
        if (order.upPrice != 0) {
            requests.add(revoke(1));
        }
        if (order.downPrice != 0) {
            requests.add(revoke(2));
        }
        TradeDialogRequest.send(this, requests, "撤销成功", null);
    }

    /**
     * type 1 targets the stop profit and 2 the stop loss, as sendRequest uses them. The ID comes
     * from the commodity's quote config, looked up by wareId, not from the order.
     */
    private Observable<Result> revoke(int type) {
        Parameter.RevokeProfitLossParameter parameter = new Parameter.RevokeProfitLossParameter();
        parameter.OrderID = order.serialNo;
        parameter.ID = TradeHelper.getQuoteConfig(getContext(), order.wareId).getID();
        parameter.Type = type;
        return TradeApi.revokeProfitLoss(parameter);
    }
}
