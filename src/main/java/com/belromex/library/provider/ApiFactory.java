/*
 * Hands out Retrofit service proxies for the app's server interfaces, making each on first request
 * through RetrofitFactory and keeping it in a static map until clear(). Each getter names an
 * interface, the ServerDomainType whose Retrofit serves it and whether that Retrofit adds the
 * user's token. get() holds the shared lookup-or-create path, while getStatisticsApi has its own
 * because its Retrofit takes no domain type. Cache access is synchronized on the class, and
 * setParameterGetter must run before the first service is asked for.
 */
package com.belromex.library.provider;

import com.belromex.library.provider.serverConfig.ServerDomainType;
import com.belromex.library.provider.serverConfig.TopBannerApi;
import com.belromex.library.provider.serverConfig.UpdateApi;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's HTTP APIs, each made once on its server's Retrofit and kept until clear().
 */
public class ApiFactory {

    /**
     * Keys are the interface's name followed by the token flag, e.g. UserCenterApi's name plus
     * "true" for the token-adding proxy; StatisticsApi sits under its bare name.
     */
    private static final Map<String, Object> APIS = new HashMap<>();

    /**
     * The getter goes to RetrofitFactory first and the cache is emptied after, so no proxy made
     * before the new getter stays cached.
     */
    public static void setParameterGetter(ParameterGetter parameterGetter) {
        RetrofitFactory.setParameterGetter(parameterGetter);
        clear();
    }

    /**
     * Drops every API made so far, so that the next ones use the current domains.
     */
    public static synchronized void clear() {
        APIS.clear();
    }

    /**
     * Concatenating the boolean gives two entries per interface, one for each flag, so the plain
     * and token-adding proxies never replace each other.
     */
    private static synchronized <T> T get(Class<T> api, ServerDomainType type, boolean withToken) {
        String key = api.getName() + withToken;
        Object service = APIS.get(key);
        if (service == null) {
            // Only a miss reaches RetrofitFactory; a later call with the same interface and flag
            // gets the same proxy until clear().
            service = (withToken ? RetrofitFactory.getRetrofitWithToken(type) : RetrofitFactory.getRetrofit(type)).create(api);
            APIS.put(key, service);
        }
        // api.cast checks the stored object against the requested interface instead of an
        // unchecked cast.
        return api.cast(service);
    }

    public static ActivityApi getActivityApi() {
        return get(ActivityApi.class, ServerDomainType.ACTIVITY, false);
    }

    public static TopBannerApi getTopBannerApi() {
        return get(TopBannerApi.class, ServerDomainType.MOBILESERVICE, false);
    }

    public static MobileServiceApi getMobileServiceApi() {
        return get(MobileServiceApi.class, ServerDomainType.MOBILESERVICE, false);
    }

    public static YGJryApi getYgJryApi() {
        return get(YGJryApi.class, ServerDomainType.YGJRY, false);
    }

    public static JryApi getJryApi() {
        return get(JryApi.class, ServerDomainType.JRY, false);
    }

    public static UserCenterApi getUserCenterApi() {
        return get(UserCenterApi.class, ServerDomainType.USER_CENTER, false);
    }

    /**
     * Same interface as getUserCenterApi, but cached under the "true" key with the token-adding
     * Retrofit.
     */
    public static UserCenterApi getUserCenterApiWithToken() {
        return get(UserCenterApi.class, ServerDomainType.USER_CENTER, true);
    }

    public static SmsVerifyApi getSmsVerifyApi() {
        return get(SmsVerifyApi.class, ServerDomainType.SMS_VERIFY, false);
    }

    public static TradePlanApi getTradePlanApi() {
        return get(TradePlanApi.class, ServerDomainType.TRADE_PLAN, false);
    }

    public static QuotesApi getQuotesApi() {
        return get(QuotesApi.class, ServerDomainType.QUOTES, false);
    }

    public static IndexPermissionApi getIndexPermissionApi() {
        return get(IndexPermissionApi.class, ServerDomainType.USER_PERMISSION, false);
    }

    public static IndexConfigApi getIndexConfigApi() {
        return get(IndexConfigApi.class, ServerDomainType.CONFIG, false);
    }

    public static EasychatApi getEasychatApi() {
        return get(EasychatApi.class, ServerDomainType.EASECHAT, false);
    }

    public static NewUploadApi getNewUploadApi() {
        return get(NewUploadApi.class, ServerDomainType.NEW_UPLOAD, false);
    }

    public static UpdateApi getUpdateApi() {
        // Shares the CONFIG domain with IndexConfigApi; each still gets its own entry because the
        // key is the interface name.
        return get(UpdateApi.class, ServerDomainType.CONFIG, false);
    }

    public static HomeColumnLiveApi getHomeColumnLiveApi() {
        return get(HomeColumnLiveApi.class, ServerDomainType.HOME_COLUMN_LIVE, false);
    }

    public static WxLoginApi getWxLoginApi() {
        return get(WxLoginApi.class, ServerDomainType.WXLOGIN, false);
    }

    /**
     * Its bare-name key differs from every key get() builds, since those end in "true" or "false";
     * clear() drops it too.
     */
    public static synchronized StatisticsApi getStatisticsApi() {
        Object service = APIS.get(StatisticsApi.class.getName());
        if (service == null) {
            service = RetrofitFactory.getStatisticsRetrofit().create(StatisticsApi.class);
            APIS.put(StatisticsApi.class.getName(), service);
        }
        return (StatisticsApi) service;
    }
}
