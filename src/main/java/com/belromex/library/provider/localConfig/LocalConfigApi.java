/*
 * Declares Retrofit GET endpoints, each returning an RxJava Observable, for querying a config
 * version, config values by key, and a WeChat login state.
 */
package com.belromex.library.provider.localConfig;

import com.nortevio.data.ConfigResult;
import com.nortevio.data.ConfigVersionResult;
import com.nortevio.data.WxLoginConfig;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface LocalConfigApi {
    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in the base URL.
     */
    @GET("/cgi-bin/config/queryConfigVersion")
    Observable<ConfigVersionResult> queryConfigVersion(@Query("platform") String platform, @Query("packagename") String packagename);

    @GET("/cgi-bin/config/queryConfig")
    Observable<ConfigResult> queryConfig(@Query("platform") String platform, @Query("packagename") String packagename, @Query("key") String key);

    @GET("/cgi-bin/state/wechatState")
    Observable<WxLoginConfig> queryWxLoginConfig(@Query("version") String version, @Query("packagename") String packagename);
}
