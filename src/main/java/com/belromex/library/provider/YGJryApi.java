/*
 * Declares the device push endpoints: a form POST registers a push token for a device, one GET
 * returns a list of settings for a serverId, and another sends a flag for a single dataType.
 * Root-relative paths ignore any path in the base URL, and the replies need the Gson converter,
 * which both RetrofitFactory getters register.
 */
package com.belromex.library.provider;

import com.nortevio.data.PushSettingResult;
import com.nortevio.data.Result;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface YGJryApi {
    /**
     * 保存设备推送token
     */
    @FormUrlEncoded
    @POST("/jry-device/ajax/notification/saveAndroidDeviceToken.do")
    Observable<Result> saveDeviceToken(@Field(value = "deviceToken") String deviceToken, @Field
            (value = "deviceId") String deviceId, @Field(value = "imei") String imei, @Field
                                               (value = "appId") String appId, @Field(value =
            "serverId") Integer serverId, @Field(value = "appVersion") String appVersion);

    /**
     * 获取用户推送设置
     */
    @GET("/jry-device/dxapp/fit/api/wp/getDxAppFitList")
    Observable<ArrayList<PushSettingResult>> getPushSettings(@Query(value = "serverId") long
                                                                     serverId, @Query(value =
            "dataTypes") String dataTypes);

    /**
     * 设置推送设置
     */
    @GET("/jry-device/dxapp/fit/api/wp/markDataFlag")
    Observable<PushSettingResult> setPushSwitch(@Query(value = "serverId") long serverId, @Query
            (value = "dataType") String dataType, @Query(value = "flag") String flag);

}
