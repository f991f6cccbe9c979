/*
 * Declares a Retrofit GET that checks for an app update by platform, package name and channel,
 * emitted through an RxJava Observable.
 */
package com.belromex.library.provider.serverConfig;

import com.nortevio.data.NewUpdateResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface UpdateApi {
    @GET("/cgi-bin/config/queryVersion")
    Observable<NewUpdateResult> checkAppUpdate(@Query("platform") String platform, @Query("packagename") String packagename, @Query("channel") String channel);
}
