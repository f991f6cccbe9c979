/*
 * Lists the app's web pages, each with the path that PageDomain.get appends to the current page
 * host.
 */
package com.belromex.library.provider.pageConfig;

/**
 * The app's web pages, each with its path on the page host.
 */
public enum PageDomainType {
    ABOUT_PLATFORM_PAGE("page/about-platform.html"),
    APP_USAGE("page/usage.html"),
    ARTICLE_URL("page/article.html"),
    /**
     * The path carries a fixed serverId=3 query, which is appended unchanged after the host.
     */
    DISCOVER_ACTIVITY_PAGE("page/activities.html?serverId=3"),
    DISCOVER_SCHOOL_PAGE("page/school.html"),
    HOW_TO_USE_FIVE("page/five-levels.html"),
    LIVE_PAGE("page/live.html"),
    OPEN_ACCOUNT_PAGE("page/open-account.html"),
    TRADE_COURSOR_STOP_PROFIT_LOSS_PAGE("page/stop-profit-loss.html"),
    TRADE_PLAN_PAGE("page/trade-plan.html"),
    TRADE_SING_SECURE_PROTOCOL("page/secure-protocol.html");

    /**
     * Relative path with no leading slash, because both page hosts already end in one.
     */
    public final String path;

    PageDomainType(String path) {
        this.path = path;
    }
}
