package com.belromex.library.provider;

import com.belromex.library.provider.serverConfig.DXDomainConfig;
import com.belromex.library.provider.serverConfig.ServerDomainType;

/**
 * Base URLs of the app's servers, from DXDomainConfig for the current environment.
 */
public class ServerDomain {

    public static String get(ServerDomainType type) {
        return Domain.local(DXDomainConfig.getDomain(Domain.isDebug()).get(type));
    }
}
