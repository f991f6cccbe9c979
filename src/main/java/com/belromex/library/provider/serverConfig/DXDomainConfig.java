/*
 * Maps each ServerDomainType to a base URL in two static tables, one for production and one for
 * test, and getDomain picks a table by a debug flag. Callers get the table itself, not a copy, so
 * a put on the returned map changes it for every later caller. Both tables use double-brace
 * initialization, which makes each an anonymous HashMap subclass filled once when the class loads.
 */
package com.belromex.library.provider.serverConfig;

import java.util.HashMap;
import java.util.Map;

public class DXDomainConfig {
    /**
     * Several types share a host here: QUOTES and SMS_VERIFY, MOBILESERVICE and ACTIVITY, and JRY
     * and YGJRY. Each is its own entry, so editing one does not move its partner. Every value ends
     * in a slash, which Retrofit needs in a base URL that has a path.
     */
    private static Map<ServerDomainType, String> PRODUCT = new HashMap<ServerDomainType, String>() {{
        put(ServerDomainType.AGENT, "http://agent.service-a.example/");
        put(ServerDomainType.QUOTES, "http://api.service-a.example/");
        put(ServerDomainType.JRY, "http://device.service-b.example/");
        put(ServerDomainType.USER_CENTER, "http://users.service-b.example/");
        put(ServerDomainType.SMS_VERIFY, "http://api.service-a.example/");
        put(ServerDomainType.EASECHAT, "https://chat.service-b.example/");
        put(ServerDomainType.MOBILESERVICE_OLD, "http://mobile.service-a.example/");
        put(ServerDomainType.MOBILESERVICE, "http://content.service-b.example/");
        put(ServerDomainType.STATISTICS, "http://logs.service-a.example/dx-post/");
        put(ServerDomainType.LOGINSERVER, "http://gateway.service-a.example:5063/");
        put(ServerDomainType.USER_PERMISSION, "http://permission.service-b.example/");
        put(ServerDomainType.TRADE_PLAN, "http://plan.service-c.example/");
        put(ServerDomainType.OPEN_ACCOUNT_SERVER, "http://account.service-b.example/");
        put(ServerDomainType.YGJRY, "http://device.service-b.example/");
        put(ServerDomainType.TRADE, "http://trade.service-c.example/");
        put(ServerDomainType.ACTIVITY, "http://content.service-b.example/");
        put(ServerDomainType.CONFIG, "http://config.service-c.example/");
        put(ServerDomainType.WXLOGIN, "https://api.weixin.qq.com/");
        put(ServerDomainType.HOME_COLUMN_LIVE, "http://live.service-b.example/");
        put(ServerDomainType.NEW_UPLOAD, "http://upload.service-d.example/cgi-bin/");
    }};

    /**
     * AGENT, SMS_VERIFY, STATISTICS and WXLOGIN hold the same URLs as in PRODUCT, so debug builds
     * still reach those production hosts. TRADE shares its host with TRADE_PLAN here, unlike in
     * PRODUCT. Some entries are raw IP hosts with ports and paths rather than named domains.
     */
    private static Map<ServerDomainType, String> TEST = new HashMap<ServerDomainType, String>() {{
        put(ServerDomainType.AGENT, "http://agent.service-a.example/");
        put(ServerDomainType.QUOTES, "http://gateway-test.service-a.example:6092/");
        put(ServerDomainType.JRY, "http://device-test.service-a.example/");
        put(ServerDomainType.USER_CENTER, "http://users-test.service-b.example/");
        put(ServerDomainType.SMS_VERIFY, "http://api.service-a.example/");
        put(ServerDomainType.EASECHAT, "http://192.168.19.163:8083/investmentadviser/");
        put(ServerDomainType.MOBILESERVICE_OLD, "http://mobile-test.service-a.example/");
        put(ServerDomainType.MOBILESERVICE, "http://192.168.19.162:8380/mobile-content-client/");
        put(ServerDomainType.STATISTICS, "http://logs.service-a.example/dx-post/");
        put(ServerDomainType.LOGINSERVER, "http://gateway-test.service-a.example:5063/");
        put(ServerDomainType.USER_PERMISSION, "http://permission-test.service-b.example/");
        put(ServerDomainType.TRADE_PLAN, "http://plan-test.service-c.example/");
        put(ServerDomainType.OPEN_ACCOUNT_SERVER, "https://account-test.service-b.example/");
        put(ServerDomainType.YGJRY, "http://192.168.19.141:8883/");
        put(ServerDomainType.TRADE, "http://plan-test.service-c.example/");
        put(ServerDomainType.ACTIVITY, "http://192.168.19.162:8380/");
        put(ServerDomainType.CONFIG, "http://config-test.service-d.example/");
        put(ServerDomainType.WXLOGIN, "https://api.weixin.qq.com/");
        put(ServerDomainType.HOME_COLUMN_LIVE, "http://live-test.service-b.example/");
        put(ServerDomainType.NEW_UPLOAD, "http://upload-test.service-d.example/cgi-bin/");
    }};

    /**
     * A true flag returns TEST and false returns PRODUCT. For example, getDomain(true).get(QUOTES)
     * gives the test gateway with port 6092, while getDomain(false).get(QUOTES) gives the
     * production API host. A type absent from the chosen table yields null from get.
     */
    public static Map<ServerDomainType, String> getDomain(boolean isDebug) {
        return isDebug ? TEST : PRODUCT;
    }
}
