package com.belromex.library.provider;

import com.nortevio.data.LoginResult;
import com.nortevio.data.Result;
import com.nortevio.data.yg.IDNum;
import com.nortevio.data.yg.UserResult;
import com.nortevio.data.yg.YgLogin;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The user center: users by token, identity lookups, login, register, nickname, password reset and
 * binding a phone to a WeChat account.
 */
public interface UserCenterApi {

    @GET("apis/user/base/getUserByToken")
    Observable<Result<LoginResult>> getUserByToken(@Query("token") String token);

    @GET("apis/user/base/getIDNum")
    Observable<IDNum> getIDNum(@Query("identification") String identification);

    /**
     * username is the user name or the phone.
     */
    @FormUrlEncoded
    @POST("apis/user/base/login")
    Observable<YgLogin> login(@Field("username") String username, @Field("password") String password,
                              @Field("serverId") String serverId);

    /**
     * tokenId and verifyCode are those of the SMS code sent to the phone.
     */
    @FormUrlEncoded
    @POST("apis/user/base/register")
    Observable<YgLogin> register(@Field("tokenId") String tokenId, @Field("phone") String phone,
                                 @Field("verifyCode") String verifyCode, @Field("password") String password,
                                 @Field("serverId") String serverId);

    /**
     * Renames the user of the session token, which the Retrofit adds.
     */
    @FormUrlEncoded
    @POST("apis/user/base/updateNickname")
    Observable<YgLogin> updateNickname(@Field("nickname") String nickname);

    @FormUrlEncoded
    @POST("apis/user/base/resetPassword")
    Observable<UserResult> resetPassword(@Field("token") String token, @Field("verifyCode") String verifyCode,
                                         @Field("password") String password, @Field("tokenId") String tokenId);

    @FormUrlEncoded
    @POST("apis/user/base/wxBindPhone")
    Observable<YgLogin> wxBindPhone(@Field("tokenId") String tokenId, @Field("unionid") String unionid,
                                    @Field("phone") String phone, @Field("verifyCode") String verifyCode,
                                    @Field("brokerCode") String brokerCode, @Field("packageName") String packageName,
                                    @Field("platform") String platform, @Field("serverId") String serverId,
                                    @Field("referer") String referer, @Field("sid") String sid);
}
