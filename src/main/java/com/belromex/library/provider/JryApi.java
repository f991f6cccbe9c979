/*
 * Retrofit interface for per-device price warnings. save and list name the device and sid; update,
 * delete and switch pick a warning by its id.
 */
package com.belromex.library.provider;

import com.nortevio.data.WarningSetting;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Price warnings, kept per device. A warning fires once the price moves from priceNow to
 * priceTarget. An id that is not there answers HTTP 406.
 */
public interface JryApi {

    /**
     * isOpen sets whether the new warning starts switched on.
     */
    @FormUrlEncoded
    @POST("/jry-device/warning/save")
    Observable<WarningSetting> saveWarningSetting(@Field("deviceId") String deviceId, @Field("sid") String sid,
                                                  @Field("priceNow") double priceNow, @Field("priceTarget") double priceTarget,
                                                  @Field("isOpen") boolean isOpen);

    /**
     * Returns only the device's warnings for this one sid.
     */
    @GET("/jry-device/warning/list")
    Observable<ArrayList<WarningSetting>> getWarningSettingsOfSid(@Query("deviceId") String deviceId, @Query("sid") String sid);

    /**
     * Sends the deviceId with the id and replaces both prices.
     */
    @FormUrlEncoded
    @POST("/jry-device/warning/update")
    Observable<WarningSetting> updateWarningSetting(@Field("deviceId") String deviceId, @Field("id") Long id,
                                                    @Field("priceNow") double priceNow, @Field("priceTarget") double priceTarget);

    /**
     * Sends only the id, with no deviceId.
     */
    @FormUrlEncoded
    @POST("/jry-device/warning/delete")
    Observable<Void> deleteWarningSettingById(@Field("id") Long id);

    /**
     * Sends the current price with the new on/off state.
     */
    @FormUrlEncoded
    @POST("/jry-device/warning/switch")
    Observable<WarningSetting> switchStatusOfWarningSetting(@Field("id") Long id, @Field("isOpen") boolean isOpen,
                                                            @Field("priceNow") double priceNow);
}
