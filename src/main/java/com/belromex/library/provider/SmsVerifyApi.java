/*
 * Declares three GET requests to the same SMS verification endpoint that differ only in the
 * parameters they send: the reset variant leaves out utm_term and ext_no. The paths begin with a
 * slash, so they resolve against the host root and drop any path in the base URL.
 */
package com.belromex.library.provider;

import com.nortevio.data.yg.SmsVerify;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

public interface SmsVerifyApi {

    /**
     * Null String query values and a null Referer are left out of the request, while the two
     * booleans are always sent as true or false.
     */
    @GET("/verify/sms-verify/send")
    Observable<SmsVerify> getVerifyWithBindPhone(@Header("Referer") String referer,
                                                 @Query("phone") String phone,
                                                 @Query("usage") String usage,
                                                 @Query("utm_term") String utmTerm,
                                                 @Query("activityId") String activityId,
                                                 @Query("voice") boolean voice,
                                                 @Query("sync") boolean sync,
                                                 @Query("ext_no") String ext_no);

    @GET("/verify/sms-verify/send")
    Observable<SmsVerify> getVerifyWithRegister(@Header("Referer") String referer,
                                                @Query("phone") String phone,
                                                @Query("usage") String usage,
                                                @Query("utm_term") String utmTerm,
                                                @Query("activityId") String activityId,
                                                @Query("voice") boolean voice,
                                                @Query("sync") boolean sync,
                                                @Query("ext_no") String ext_no);

    /**
     * In all three methods the caller passes usage in, so nothing here ties its value to the
     * method name.
     */
    @GET("/verify/sms-verify/send")
    Observable<SmsVerify> getVerifyWithReset(@Header("Referer") String referer,
                                             @Query("phone") String phone,
                                             @Query("usage") String usage,
                                             @Query("activityId") String activityId,
                                             @Query("voice") boolean voice,
                                             @Query("sync") boolean sync);

}
