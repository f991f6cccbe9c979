package com.belromex.library.provider;

import com.nortevio.data.Bid;
import com.nortevio.data.TradePlan;
import com.nortevio.data.TradePlanResult;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Trade plans: the plans users can join, the newest bid and the list of dynamic messages.
 */
public interface TradePlanApi {

    @GET("api/bid/last")
    Observable<TradePlanResult.Result<Bid>> getLastBid();

    @GET("api/dynamic/list")
    Observable<TradePlanResult.List2Result<String>> getDynamicList();

    @GET("api/plan/list")
    Observable<TradePlanResult.List2Result<TradePlan>> getTradePlans();
}
