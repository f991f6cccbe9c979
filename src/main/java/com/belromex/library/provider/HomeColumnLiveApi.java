/*
 * A Retrofit call that fetches a wrapped list of room details for a channel, company and room
 * token.
 */
package com.belromex.library.provider;

import com.nortevio.data.HomeColumnLive;
import com.nortevio.data.Result;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface HomeColumnLiveApi{

    /**
     * Without a leading slash, this path resolves relative to the base URL's own path.
     */
    @GET("api/v1/room/{channel}/detail/getRoomsDetailByRoomToken.json")
    Observable<Result<ArrayList<HomeColumnLive>>> getHomeLive(@Path("channel") String channel, @Query("companyId") int companyId, @Query("roomToken") String roomToken);

}
