/*
 * Confirm dialog for a market order, built on BaseCreateBidDialog. sendRequest runs the base's
 * steps, then sends request() alone through TradeDialogRequest and reports success or failure to
 * the analytics helpers along with weight and price.
 */
package com.dx168.efsmobile.trade.dialog;

import android.content.Context;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.menu.PriceType;
import com.dx168.trade.TradeApi;
import com.dx168.trade.model.Result;

import java.util.Collections;

import rx.Observable;
import rx.functions.Action1;

/**
 * Confirms a market order: on confirm it sends the order and closes, telling the outcome in a
 * toast (the trade server's refusal by its code's text).
 */
public class CreateMarketBidDialog extends BaseCreateBidDialog {

    public CreateMarketBidDialog(Context context) {
        super(context);
    }

    @Override
    protected PriceType getPriceType() {
        return PriceType.MARKET_PRICE;
    }

    /**
     * Subclasses override this to send a different order. It is called only from sendRequest,
     * after the base's sendRequest has run.
     */
    protected Observable<Result> request() {
        return TradeApi.openMarketOrder(marketOrderParameter);
    }

    @Override
    protected void sendRequest() {
        // The base's steps run before the order request is built.
        super.sendRequest();
        TradeDialogRequest.send(this, Collections.singletonList(request()), getContext().getString(R.string.delegate_success),
                new Action1<Boolean>() {
                    @Override
                    public void call(Boolean succeeded) {
                        if (succeeded) {
                            // weight is cast to int, so any fraction is dropped: 2.7 becomes 2.
                            umengEfsTradeSucceed((int) weight, price);
                        } else {
                            umengEfsTradeFailed((int) weight, price);
                        }
                    }
                });
    }
}
