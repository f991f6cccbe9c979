package com.belromex.library.provider;

import com.nortevio.chart.config.CustomIndexPermission;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The chart index permissions of a user of the type on the company server, for every category.
 */
public interface IndexPermissionApi {

    @GET("api/index/permissions")
    Observable<ArrayList<CustomIndexPermission>> getIndexPermissions(@Query("userType") int userType, @Query("serverId") int serverId);
}
