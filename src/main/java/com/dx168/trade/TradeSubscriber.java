package com.dx168.trade;

import com.dx168.trade.model.ErrorCode;

import rx.Subscriber;

/**
 * A subscriber to a trade request: every error reaches onError(TradeException), one that is no
 * TradeException as ErrorCode.OTHER with its message.
 */
public abstract class TradeSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        onError(e instanceof TradeException ? (TradeException) e : new TradeException(ErrorCode.OTHER, String.valueOf(e.getMessage())));
    }

    public abstract void onError(TradeException e);
}
