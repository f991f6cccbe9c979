package com.nortevio.data;

/**
 * WeChat's answer to an authorization code: the access token to its user's profile, or what is
 * wrong with the code.
 */
public class WxAccessToken {
    public String access_token;
    public String errmsg;
}
