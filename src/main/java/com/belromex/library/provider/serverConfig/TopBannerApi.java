/*
 * Declares one Retrofit GET returning an RxJava Observable of navigation activities, filtered by
 * integer server id, user types and navigation tag. Its path has no leading slash.
 */
package com.belromex.library.provider.serverConfig;

import com.nortevio.data.DXActivities;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface TopBannerApi {
    @GET("api/1/content/android/navigations")
    Observable<DXActivities> getPublishedActivities(@Query("serverId") int serverId,
                                                    @Query("userTypes") int userTypes,
                                                    @Query("navigationTag") int navigationTag);
}
