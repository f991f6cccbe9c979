package com.belromex.library.provider;

import com.nortevio.chart.config.CustomIndexConfig;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The custom index configs of a category's charts.
 */
public interface IndexConfigApi {

    @GET("api/index/configs")
    Observable<ArrayList<CustomIndexConfig>> getIndexConfigs(@Query("sid") String sid);
}
