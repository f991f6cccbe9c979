package com.dx168.efsmobile.trade.dialog;

import android.content.Context;

import com.dx168.efsmobile.trade.menu.PriceType;
import com.dx168.trade.TradeApi;
import com.dx168.trade.model.Result;

import rx.Observable;

/**
 * Confirms a limit order, with its stop profit and stop loss prices, as CreateMarketBidDialog
 * does a market order.
 */
public class CreateLimitBidDialog extends CreateMarketBidDialog {

    public CreateLimitBidDialog(Context context) {
        super(context);
    }

    @Override
    protected PriceType getPriceType() {
        return PriceType.LIMIT_PRICE;
    }

    @Override
    protected Observable<Result> request() {
        return TradeApi.limitPriceOrder(limitPriceOrderParameter);
    }
}
