package com.belromex.library.provider;

import com.belromex.library.provider.pageConfig.PageDomainType;

/**
 * URLs of the app's web pages on the page host of the current environment.
 */
public class PageDomain {

    private static final String PRODUCT = "http://m.service-b.example/";
    private static final String TEST = "http://m-test.service-b.example/";

    public static String get(PageDomainType type) {
        return Domain.local((Domain.isDebug() ? TEST : PRODUCT) + type.path);
    }
}
