/*
 * Used with retryWhen: each error from the source becomes a timer of retryDelayMillis whose tick
 * makes retryWhen subscribe again. Once the count passes maxRetries, the error itself is emitted
 * instead.
 */
package com.dx168.efsmobile.trade;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * For retryWhen: subscribes again after a delay, up to maxRetries times, then lets the error
 * through.
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private final int retryDelayMillis;
    /**
     * Never reset, so one instance counts every error it sees, across all subscriptions it serves.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                // Pre-increment: with maxRetries 2, the first and second errors reach counts 1 and
                // 2 and are retried, while the third reaches 3 and is passed on.
                if (++retryCount <= maxRetries) {
                    return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
