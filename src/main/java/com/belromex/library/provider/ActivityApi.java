/*
 * Declares Retrofit calls that fetch a home pop-up message as an RxJava Observable, filtered by
 * user type, server id and popup flag.
 */
package com.belromex.library.provider;

import com.nortevio.data.HomePopWindowMessage;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ActivityApi{

    @GET("/api/1/content/android/strategy/activity")
    Observable<HomePopWindowMessage> getHomePopWindow(@Query("userType") int userType, @Query("serverId") int serverId, @Query("strategy_popup") boolean strategy_popup);

    /**
     * Sends the same query as above under a longer absolute path.
     */
    @GET("/mobile-content-client/api/1/content/android/strategy/activity")
    Observable<HomePopWindowMessage> getHomePopWindowTest(@Query("userType") int userType, @Query("serverId") int serverId, @Query("strategy_popup") boolean strategy_popup);

}
