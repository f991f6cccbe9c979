package com.belromex.library.provider;

import android.text.TextUtils;

import com.nortevio.data.e.Server;

import java.net.InetSocketAddress;

/**
 * The environment the app talks to: the test or the production domains, and the company server
 * chosen for them. The system property LOCAL_SERVER points every server domain, page domain and
 * socket at this machine instead.
 */
public class Domain {

    /**
     * host:port of the servers on this machine, e.g. "127.0.0.1:8088". The start command and the
     * tests set it; while it is unset the domains the config names are used.
     */
    public static final String LOCAL_SERVER = "dx.localServer";

    private static boolean isDebug = false;
    private static Server DOMAIN = Server.YG;

    public static void setIsDebug(boolean isDebug) {
        Domain.isDebug = isDebug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setDOMAIN(Server server) {
        DOMAIN = server;
    }

    /**
     * With LOCAL_SERVER set, the scheme and host of the url are replaced by the local server's;
     * the path stays.
     */
    static String local(String url) {
        String local = System.getProperty(LOCAL_SERVER);
        if (TextUtils.isEmpty(local) || url == null) {
            return url;
        }
        return url.replaceFirst("^\\w+://[^/]+", "http://" + local);
    }

    /**
     * With LOCAL_SERVER set, the socket server that listens offset ports above it on this machine
     * (1: the quote feed, 2: the trade server), or null while it is unset.
     */
    public static InetSocketAddress localSocket(int offset) {
        String local = System.getProperty(LOCAL_SERVER);
        if (TextUtils.isEmpty(local)) {
            return null;
        }
        int colon = local.lastIndexOf(':');
        return InetSocketAddress.createUnresolved(local.substring(0, colon),
                Integer.parseInt(local.substring(colon + 1)) + offset);
    }
}
