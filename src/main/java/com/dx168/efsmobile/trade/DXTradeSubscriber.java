package com.dx168.efsmobile.trade;

import android.content.Context;
import android.os.Handler;

import com.dx168.trade.TradeException;
import com.dx168.trade.TradeSubscriber;
import com.dx168.trade.model.ErrorCode;
import com.nortevio.tools.BusProvider;

/**
 * A trade request's subscriber on a screen: an expired login token posts a TokenExpireEvent (on
 * the main thread), which asks the user to log in again; other errors are left to the screen.
 */
public abstract class DXTradeSubscriber<T> extends TradeSubscriber<T> {

    private final Context context;

    public DXTradeSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onError(TradeException e) {
        if (e.errorCode == ErrorCode.TOKEN_IS_EXPIRED && context != null) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getInstance().post(new com.dx168.efsmobile.me.Event.TokenExpireEvent());
                }
            });
        }
    }
}
