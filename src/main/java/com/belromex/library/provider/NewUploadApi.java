/*
 * Declares the Retrofit calls that post tracking records, feedback and attachments to the upload
 * endpoints. Every path is relative, so it is appended to whatever path the base URL carries. A
 * String body goes out unquoted only when the Retrofit instance registers the scalars converter
 * ahead of Gson, as RetrofitFactory.getRetrofit does. The Observable methods start work only on
 * subscription, while sendListTrack returns a Call that the caller must execute or enqueue itself.
 */
package com.belromex.library.provider;

import com.nortevio.data.yg.NewUploadResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface NewUploadApi {

    /**
     * The Content-Type set here becomes the body's media type, so the prebuilt JSON string is
     * labelled as JSON rather than plain text.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("upload/action")
    Call<NewUploadResult> sendListTrack(@Body String track);

    /**
     * Form encoding drops any field whose value is null, so optional values such as ip or company
     * can be passed as null; checksum is sent as given and nothing here computes it.
     */
    @FormUrlEncoded
    @POST("upload/action")
    Observable<NewUploadResult> sendSingleTrack(@Field("platform") String platform,
                                                @Field("user") String user,
                                                @Field("channel") String channel,
                                                @Field("activity") String activity,
                                                @Field("data") String data,
                                                @Field("app") String app,
                                                @Field("version") String version,
                                                @Field("time") String time,
                                                @Field("identify") String identify,
                                                @Field("type") String type,
                                                @Field("action") String action,
                                                @Field("describe") String describe,
                                                @Field("ip") String ip,
                                                @Field("net") String net,
                                                @Field("company") String company,
                                                @Field("checksum") String checksum
    );

    /**
     * Shares its path and name with the form overload below; this one takes a prebuilt string with
     * no Content-Type header, so the scalars converter labels it plain text.
     */
    @POST("upload/feedback")
    Observable<NewUploadResult> sendFeedBack(@Body String feedback);

    @FormUrlEncoded
    @POST("upload/feedback")
    Observable<NewUploadResult> sendFeedBack(@Field("platform") String platform,
                                             @Field("user") String user,
                                             @Field("activity") String activity,
                                             @Field("data") String data,
                                             @Field("user_status") String userStatus,
                                             @Field("attachment") String attachment,
                                             @Field("email") String email,
                                             @Field("qq") String qq,
                                             @Field("app") String app,
                                             @Field("version") String version,
                                             @Field("time") String time,
                                             @Field("identify") String identify,
                                             @Field("type") String type,
                                             @Field("ip") String ip,
                                             @Field("title") String title,
                                             @Field("content") String content,
                                             @Field("net") String net,
                                             @Field("company") String company,
                                             @Field("checksum") String checksum
    );

    @POST("upload/attachment")
    Observable<NewUploadResult> sendAttachment(@Body String attachment);

}
