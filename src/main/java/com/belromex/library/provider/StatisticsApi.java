/*
 * Posts a prebuilt JSON log string; its Content-Encoding header makes RetrofitFactory's gzip
 * interceptor compress the body, and the reply is read into a raw Map.
 */
package com.belromex.library.provider;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * <p><b>Description:</b> 日志上传接口 </p>
 */
public interface StatisticsApi {

    @Headers({
            "Content-Encoding: gzip",
            "Content-Type: application/json"
    })
    @POST("/cgi-bin/upload/uploadAnalytics")
    Call<Map> sendLog(@Body String track);
}
