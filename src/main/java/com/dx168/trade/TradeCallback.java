/*
 * Receives the answer to one request that TradeApi sent, parses it into the result type it was
 * built with, and passes it to that request's subscriber. A body that cannot be parsed, or a token
 * state that is missing or not logged in, becomes an error instead. Results and errors alike go
 * through TradeProxy.post, and only a subscriber that is still subscribed receives them.
 */
package com.dx168.trade;

import com.dx168.trade.model.ErrorCode;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.StatusCode;
import com.dx168.trade.network.TradePacket;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import rx.Subscriber;

/**
 * Hands the answer to one request to its subscriber, read as the request's result type. An answer
 * saying that the login token is missing or unknown marks the token expired and fails with
 * ErrorCode.TOKEN_IS_EXPIRED instead.
 */
class TradeCallback<T extends Result> implements CallBack {

    private final Type type;
    private final Subscriber<? super T> subscriber;
    /**
     * Null until setPacketId runs; TradeApi reads it on unsubscribe to remove this callback from
     * the proxy.
     */
    private String packetId;

    TradeCallback(Type type, Subscriber<? super T> subscriber) {
        this.type = type;
        this.subscriber = subscriber;
    }

    void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    String getPacketId() {
        return packetId;
    }

    @Override
    public void onCallBack(TradePacket packet) {
        final T result;
        try {
            // Gson failures end the request with ErrorCode.OTHER rather than escaping from the
            // callback.
            result = packet.getBody(type);
        } catch (JsonParseException e) {
            error(ErrorCode.OTHER, "数据解析失败");
            return;
        }
        // Either token state also marks the stored token as expired, so later code can tell that
        // the user must log in again.
        if (result.state == StatusCode.TOKEN_IS_EMPTY.getId() || result.state == StatusCode.NO_LOGIN.getId()) {
            TradeProxy.getInstance().saveTokenIsExpired(true);
            error(ErrorCode.TOKEN_IS_EXPIRED, result.msg);
            return;
        }
        TradeProxy.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!subscriber.isUnsubscribed()) {
                    // Each request emits exactly one value and then completes.
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public void error(final ErrorCode code, final String msg) {
        TradeProxy.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(new TradeException(code, msg));
                }
            }
        });
    }
}
