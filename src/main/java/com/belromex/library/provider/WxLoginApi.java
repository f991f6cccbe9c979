package com.belromex.library.provider;

import com.nortevio.data.WxAccessToken;
import com.nortevio.tools.UserHelper;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * WeChat's OAuth API (ServerDomainType.WXLOGIN): the authorization code of a WeChat sign-in gives
 * an access token, which gives the user's profile.
 */
public interface WxLoginApi {

    @GET("/sns/oauth2/access_token")
    Observable<WxAccessToken> getAccessToken(@Query("code") String code);

    @GET("/sns/userinfo")
    Observable<UserHelper.Weixin> getUserInfo(@Query("access_token") String accessToken);
}
